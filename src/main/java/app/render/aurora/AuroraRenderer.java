/*
 * Composites an aurora from a glow layer and a ribbon layer through a chain of offscreen buffers.
 * renderScene draws the planet in black plus the two glow instances into fboScene, then draws the
 * ribbons and any nearer occluders into fboHalf through renderBlend. It blurs fboHalf horizontally
 * into fboQuarterA and vertically into fboQuarterB, then mixes fboScene with that blur into
 * fboFull, which getOutput returns. The constructor needs the scene assets loaded, since it
 * fetches models and textures, builds the buffers from the window size and places all four
 * instances through updateRibbons.
 */
package app.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import scenery.SceneAssetManager;
import scenery.SceneTextureLoader;

import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

import app.scene.SceneSettings;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.Model;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.math.Vector3;

import render.RenderState;
import app.util.ValueMatcher;

import app.planet.BodyInstance;
import app.planet.PlanetBody;
import app.planet.Satellite;

import app.render.planet.AuroraColorShader;
import app.render.planet.AuroraPrepEffect;
import app.render.planet.PostProcessingShaders;
import app.render.planet.ShaderSources;

public class AuroraRenderer {
	/**
	 * Divides the window size for both blur buffers and for the blur resolution uniform; 4 on a
	 * 1920x1080 window gives 480x270.
	 */
	private int downscale = 4;
	private float blurSize = 216f;
	/**
	 * fboScene is full size RGBA with depth, fboHalf is half size with depth, the two quarter
	 * buffers are 1/downscale size without depth, and fboFull is full size without depth.
	 */
	private FrameBuffer fboScene, fboHalf, fboQuarterA, fboQuarterB, fboFull;
	private PostProcessingShaders shaders;
	private SceneAssetManager assets;
	private AuroraPrepEffect prepEffect;
	private ShaderProgram auroraShader;
	/**
	 * Looked up once in the constructor and reused on every renderScene call.
	 */
	private int texAuroraLoc, texGlowLoc, resolutionLoc;
	/**
	 * Set only in the constructor, by the same integer division by downscale as the quarter
	 * buffers, so the two sizes match.
	 */
	private float blurWidth, blurHeight;
	private AuroraColorShader ribbonShader;
	/**
	 * The ribbons use the colour model with ribbonShader and end up in fboHalf; the glows use the
	 * aurora model with prepEffect and end up in fboScene.
	 */
	private BodyInstance ribbonA, ribbonB, glowA, glowB;

	public AuroraRenderer(SceneAssetManager assets, PostProcessingShaders shaders) {
		this.shaders = shaders;
		this.assets = assets;

		this.prepEffect = new AuroraPrepEffect();
		this.prepEffect.init();
		prepEffect.setTextures(
			assets.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.ATMOSPHERE, SceneSettings.auroraEdgeKey),
			assets.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.ATMOSPHERE, SceneSettings.auroraBottomKey)
		);

		// With shadersFromFiles the shaders are read from internal asset files; otherwise the embedded
		// ShaderSources strings are used.
		String vs = SceneSettings.shadersFromFiles ? Gdx.files.internal("shaders/quad_vs.glsl").readString() : ShaderSources.QUAD_VERTEX;
		String fs = SceneSettings.shadersFromFiles ? Gdx.files.internal("shaders/aurora_mix_ps.glsl").readString() : ShaderSources.auroraMixFragmentSource;
		// A failed compile is only logged with the program log, and construction carries on.
		auroraShader = new ShaderProgram(vs, fs);
		if (auroraShader.isCompiled()) {
			Gdx.app.log("auroraMixShader", "shader compiled successfully!");
		} else {
			Gdx.app.log("auroraMixShader", auroraShader.getLog());
		}
		texAuroraLoc = auroraShader.getUniformLocation("u_texture_aurora");
		texGlowLoc   = auroraShader.getUniformLocation("u_texture_glow");
		resolutionLoc = auroraShader.getUniformLocation("u_res");
		// Integer division happens before the float assignment, so a 1366-wide window gives 341,
		// not 341.5.
		blurWidth = Gdx.graphics.getWidth() / downscale;
		blurHeight = Gdx.graphics.getHeight() / downscale;
		// createBuffers disposes any existing buffers first, so the old ones are freed before new
		// ones are made.
		createBuffers();

		ribbonShader = new AuroraColorShader();
		ribbonShader.init();
		// Each ribbon and glow gets its own instance so that A and B can hold different transforms
		// from the same model.
		ribbonA = new BodyInstance(assets.getAssetManager().get(SceneSettings.auroraColorModelPath, Model.class));
		ribbonB = new BodyInstance(assets.getAssetManager().get(SceneSettings.auroraColorModelPath, Model.class));
		glowA = new BodyInstance(assets.getAssetManager().get(SceneSettings.auroraModelPath, Model.class));
		glowB = new BodyInstance(assets.getAssetManager().get(SceneSettings.auroraModelPath, Model.class));

		// Repeat wrap lets texture coordinates outside 0..1 tile the turbulence. A single
		// attribute object is shared by both ribbons.
		Texture turbulenceTexture = assets.getSceneLoader().getTextureWithExtension(SceneTextureLoader.TextureFolder.ATMOSPHERE, "turbulence", "png");
		turbulenceTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		TextureAttribute turbulence = new TextureAttribute(TextureAttribute.Diffuse, turbulenceTexture);
		// Only the first material of each ribbon receives the texture, so the model must have at
		// least one material.
		ribbonA.materials.get(0).set(turbulence);
		ribbonB.materials.get(0).set(turbulence);
		updateRibbons();
	}

	/**
	 * The null checks let this run before any buffer exists and keep a second call from disposing
	 * twice.
	 */
	private void disposeBuffers() {
		if (fboScene != null) { fboScene.dispose(); fboScene = null; }
		if (fboHalf != null) { fboHalf.dispose(); fboHalf = null; }
		if (fboQuarterA != null) { fboQuarterA.dispose(); fboQuarterA = null; }
		if (fboQuarterB != null) { fboQuarterB.dispose(); fboQuarterB = null; }
		if (fboFull != null) { fboFull.dispose(); fboFull = null; }
	}

	private void createBuffers() {
		disposeBuffers();
		fboScene = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(),Gdx.graphics.getHeight(), true);
		// fboHalf has a depth buffer so the satellite and rings drawn in renderBlend can occlude
		// the ribbons.
		fboHalf = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / 2,Gdx.graphics.getHeight() / 2, true);
		fboQuarterA = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscale,Gdx.graphics.getHeight() / downscale, false);
		fboQuarterB = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscale,Gdx.graphics.getHeight() / downscale, false);
		fboFull = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(),Gdx.graphics.getHeight(), false);
	}

	/**
	 * Frees only what this class builds; the models and textures fetched from the asset manager
	 * are left untouched here.
	 */
	public void dispose() {
		disposeBuffers();
		if (ribbonShader != null) { ribbonShader.dispose(); ribbonShader = null; }
		if (auroraShader != null) { auroraShader.dispose(); auroraShader = null; }
		if (prepEffect != null) { prepEffect.dispose(); prepEffect = null; }
	}

	public void renderScene(ModelBatch batch, Mesh quadMesh, Camera camera, PlanetBody planetBody, Satellite satellite) {
		// The black clear colour set here is used by the glClear calls in fboScene, fboHalf and
		// fboFull; the two blur passes draw without clearing.
		Gdx.gl.glCullFace(GL20.GL_BACK);
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);

		fboScene.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		RenderState.setPassState(batch, 1);
		batch.begin(camera);
		// The planet is drawn first with blackShader, in the same depth-tested pass as the glows
		// that follow it.
		batch.render(planetBody.planet, shaders.blackShader);
		batch.render(glowA, prepEffect);
		batch.render(glowB, prepEffect);
		batch.end();
		RenderState.setPassState(batch, 0);
		fboScene.end();

		fboHalf.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		// renderBlend opens and ends its own batch, so no batch may be open at this point.
		renderBlend(batch, camera, planetBody, satellite);
		fboHalf.end();

		// horizontal blur pass
		fboQuarterA.begin();
		shaders.hBlurShader.bind();
		// fboHalf is sampled into a quarter-size target, so the downsample from half to
		// 1/downscale size happens in this pass.
		fboHalf.getColorBufferTexture().bind(0);
		shaders.hBlurShader.setUniformi(shaders.hBlurTextureLoc, 0);
		shaders.hBlurShader.setUniformf(shaders.hBlurResLoc, blurWidth, blurHeight);
		shaders.hBlurShader.setUniformf(shaders.hBlurSizeLoc, blurSize);
		quadMesh.render(shaders.hBlurShader, GL20.GL_TRIANGLES);
		shaders.hBlurShader.end();
		fboQuarterA.end();

		// vertical blur pass
		fboQuarterB.begin();
		shaders.vBlurShader.bind();
		// This pass reads fboQuarterA, the output of the horizontal pass, so the two passes must
		// run in this order.
		fboQuarterA.getColorBufferTexture().bind(0);
		shaders.vBlurShader.setUniformi(shaders.vBlurTextureLoc, 0);
		shaders.vBlurShader.setUniformf(shaders.vBlurResLoc, blurWidth, blurHeight);
		shaders.vBlurShader.setUniformf(shaders.vBlurSizeLoc, blurSize);
		quadMesh.render(shaders.vBlurShader, GL20.GL_TRIANGLES);
		shaders.vBlurShader.end();
		fboQuarterB.end();

		// mix the sharp scene with the blurred glow
		fboFull.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		auroraShader.bind();
		// The sharp scene goes on unit 1 and the glow on unit 0; each setUniformi value must name
		// the unit its texture was bound to.
		fboScene.getColorBufferTexture().bind(1);
		auroraShader.setUniformi(texAuroraLoc, 1);
		fboQuarterB.getColorBufferTexture().bind(0);
		auroraShader.setUniformi(texGlowLoc, 0);
		// The mix writes the full-size fboFull, so it gets that buffer's size rather than blurWidth
		// and blurHeight (a later size change in the same layout keeps the buffer).
		auroraShader.setUniformf(resolutionLoc, fboFull.getWidth(), fboFull.getHeight());
		quadMesh.render(auroraShader, GL20.GL_TRIANGLES);
		auroraShader.end();
		fboFull.end();
	}

	/**
	 * This holds the result of the last renderScene call and has no content before the first one.
	 */
	public Texture getOutput() {
		return fboFull.getColorBufferTexture();
	}

	/**
	 * Public so it can be rerun after auroraSize or auroraGradientKey change. Every transform
	 * restarts from idt(), so repeated calls do not pile up.
	 */
	public void updateRibbons() {
		glowA.transform.idt();
		// Only glowA and ribbonB get the Vector3.Z, 180 call; their partners keep only idt().
		glowA.transform.rotate(Vector3.Z, 180);
		glowB.transform.idt();
		ribbonA.transform.idt();
		ribbonB.transform.idt();
		ribbonB.transform.rotate(Vector3.Z, 180);
		switch (SceneSettings.auroraSize) {
			case 2:
				// Translate and scale come after rotate, so they act in the rotated frame. For
				// glowA the 180-degree turn about Z maps (0, -5, 0) to world y 5 while glowB stays
				// at -5, and ribbonB likewise goes from 5 to -5 while ribbonA stays at 5.
				glowA.transform.translate(0, -5f, 0);
				glowA.transform.scale(0.075f, 0.05f, 0.075f);
				glowB.transform.translate(0, -5f, 0);
				glowB.transform.scale(0.075f, 0.05f, 0.075f);
				ribbonA.transform.translate(0, 5f, 0);
				ribbonA.transform.scale(0.075f, 0.05f, 0.075f);
				ribbonB.transform.translate(0, 5f, 0);
				ribbonB.transform.scale(0.075f, 0.05f, 0.075f);
				break;
			case 1: {
				// Size 1 pushes the pair further out, to 7.1, with a flatter 0.05 by 0.03 scale.
				glowA.transform.translate(0, -7.1f, 0);
				glowA.transform.scale(0.05f, 0.03f, 0.05f);
				glowB.transform.translate(0, -7.1f, 0);
				glowB.transform.scale(0.05f, 0.03f, 0.05f);
				ribbonA.transform.translate(0, 7.1f, 0);
				ribbonA.transform.scale(0.05f, 0.03f, 0.05f);
				ribbonB.transform.translate(0, 7.1f, 0);
				ribbonB.transform.scale(0.05f, 0.03f, 0.05f);
				break;
			}
			// Any other auroraSize value, 0 included, gets a single scl(0.1f) call and no offset.
			default:
				// Uniform 0.1 on all axes, applied after the idt and any rotation.
				glowA.transform.scl(0.1f);
				glowB.transform.scl(0.1f);
				ribbonA.transform.scl(0.1f);
				ribbonB.transform.scl(0.1f);
				break;
		}

		// The gradient is fetched again on each call, so a changed auroraGradientKey takes effect;
		// mirrored repeat reflects the texture at its edges instead of tiling it.
		Texture grad = assets.getSceneLoader().getTextureWithExtension(SceneTextureLoader.TextureFolder.ATMOSPHERE, SceneSettings.auroraGradientKey, "png");
		grad.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
		// Setting a material attribute replaces any earlier attribute of the same type, so
		// repeated calls do not stack gradients.
		TextureAttribute gradient = new TextureAttribute(TextureAttribute.Specular, grad);
		ribbonA.materials.get(0).set(gradient);
		ribbonB.materials.get(0).set(gradient);
	}

	public void renderBlend(ModelBatch batch, Camera camera, PlanetBody planetBody, Satellite satellite) {
		float planetDistance = ValueMatcher.distanceTo(camera, planetBody.planet);
		float satDistance = ValueMatcher.distanceTo(camera, satellite == null ? null : satellite.getInstance());
		batch.begin(camera);
		// Both branches draw the ribbons; only this one adds the satellite as an occluder.
		if (planetDistance > satDistance) {
			batch.render(ribbonA, ribbonShader);
			batch.render(ribbonB, ribbonShader);
			// the satellite is closer than the planet, so it covers the ribbons
			if (satellite != null) {
				// Flushing renders the queued ribbons before the satellite is queued, so the batch
				// cannot reorder them.
				batch.flush();
				batch.render(satellite.getInstance(), shaders.blackShader);
			}
		} else {
			batch.render(ribbonA, ribbonShader);
			batch.render(ribbonB, ribbonShader);
		}
		// Back rings appear only with showRings on and both ringsAdditive and asteroidBelt off.
		if (SceneSettings.showRings && !SceneSettings.ringsAdditive && !SceneSettings.asteroidBelt) batch.render(planetBody.ringsBack, shaders.blackShader);
		batch.end();
	}
}
