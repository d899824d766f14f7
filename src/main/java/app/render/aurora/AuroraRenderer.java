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

/**
 * Renders the aurora into five buffers each frame: a full-size sharp pass, a half-size ribbon
 * pass, two quarter-size blur passes and a full-size mix. getOutput returns the mix.
 */
public class AuroraRenderer {
	private int downscale = 4;
	private float auraRadius = 216f;
	private FrameBuffer fboScene, fboHalf, fboQuarterA, fboQuarterB, fboFull;
	private PostProcessingShaders context;
	private SceneAssetManager services;
	private AuroraPrepEffect batch;
	private ShaderProgram auroraShader;
	private int texAuroraLoc, texGlowLoc, resolutionLoc;
	private float texelWidth, texelHeight;
	private AuroraColorShader ribbonMesh;
	private BodyInstance ribbonA, ribbonB, glowA, glowB;

	public AuroraRenderer(SceneAssetManager services, PostProcessingShaders context) {
		this.context = context;
		this.services = services;

		this.batch = new AuroraPrepEffect();
		this.batch.init();
		// The edge and bottom textures are fetched only here; updateRibbons does not refresh them.
		batch.setTextures(
			services.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.ATMOSPHERE, SceneSettings.auroraEdgeKey),
			services.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.ATMOSPHERE, SceneSettings.auroraBottomKey)
		);

		// With shadersFromFiles the shaders are read from internal asset files; otherwise the embedded
		// ShaderSources strings are used.
		String vs = SceneSettings.shadersFromFiles ? Gdx.files.internal("shaders/quad_vs.glsl").readString() : ShaderSources.QUAD_VERTEX;
		String fs = SceneSettings.shadersFromFiles ? Gdx.files.internal("shaders/aurora_mix_ps.glsl").readString() : ShaderSources.auroraMixFragmentSource;
		auroraShader = new ShaderProgram(vs, fs);
		// Both branches only log. Construction continues and the uniform lookups below run either
		// way.
		if (auroraShader.isCompiled()) {
			Gdx.app.log("auroraMixShader", "shader compiled successfully!");
		} else {
			Gdx.app.log("auroraMixShader", auroraShader.getLog());
		}
		texAuroraLoc = auroraShader.getUniformLocation("u_texture_aurora");
		texGlowLoc   = auroraShader.getUniformLocation("u_texture_glow");
		resolutionLoc = auroraShader.getUniformLocation("u_res");
		// Integer division happens before the float store: 1920x1080 with downscale 4 gives
		// 480x270, the size of fboQuarterA and fboQuarterB. These values are computed only here.
		texelWidth = Gdx.graphics.getWidth() / downscale;
		texelHeight = Gdx.graphics.getHeight() / downscale;
		createBuffers();

		ribbonMesh = new AuroraColorShader();
		ribbonMesh.init();
		ribbonA = new BodyInstance(services.getAssetManager().get(SceneSettings.auroraColorModelPath, Model.class));
		ribbonB = new BodyInstance(services.getAssetManager().get(SceneSettings.auroraColorModelPath, Model.class));
		glowA = new BodyInstance(services.getAssetManager().get(SceneSettings.auroraModelPath, Model.class));
		glowB = new BodyInstance(services.getAssetManager().get(SceneSettings.auroraModelPath, Model.class));

		// Both ribbons share one turbulence attribute. Repeat wrap lets the texture tile.
		Texture grad = services.getSceneLoader().getTextureWithExtension(SceneTextureLoader.TextureFolder.ATMOSPHERE, "turbulence", "png");
		grad.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		TextureAttribute turbulence = new TextureAttribute(TextureAttribute.Diffuse, grad);
		ribbonA.materials.get(0).set(turbulence);
		ribbonB.materials.get(0).set(turbulence);
		// Transforms and the gradient are set before the first frame.
		updateRibbons();
	}

	private void disposeBuffers() {
		if (fboScene != null) { fboScene.dispose(); fboScene = null; }
		if (fboHalf != null) { fboHalf.dispose(); fboHalf = null; }
		if (fboQuarterA != null) { fboQuarterA.dispose(); fboQuarterA = null; }
		if (fboQuarterB != null) { fboQuarterB.dispose(); fboQuarterB = null; }
		if (fboFull != null) { fboFull.dispose(); fboFull = null; }
	}

	private void createBuffers() {
		disposeBuffers();
		// Only fboScene keeps alpha. fboScene and fboHalf take the depth flag because they receive
		// 3D passes; the other three only receive full-screen meshes.
		fboScene = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(),Gdx.graphics.getHeight(), true);
		fboHalf = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / 2,Gdx.graphics.getHeight() / 2, true);
		fboQuarterA = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscale,Gdx.graphics.getHeight() / downscale, false);
		fboQuarterB = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscale,Gdx.graphics.getHeight() / downscale, false);
		fboFull = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(),Gdx.graphics.getHeight(), false);
	}

	public void dispose() {
		disposeBuffers();
		if (ribbonMesh != null) { ribbonMesh.dispose(); ribbonMesh = null; }
		if (auroraShader != null) { auroraShader.dispose(); auroraShader = null; }
		if (batch != null) { batch.dispose(); batch = null; }
	}

	public void renderScene(ModelBatch renderer, Mesh environment, Camera camera, PlanetBody planetBody, Satellite embeddedSatellite) {
		// This clear colour applies to every glClear in this method.
		Gdx.gl.glCullFace(GL20.GL_BACK);
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);

		fboScene.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		// Pass state 1 covers only the sharp pass and is set back to 0 before the ribbon pass.
		RenderState.setPassState(renderer, 1);
		renderer.begin(camera);
		renderer.render(planetBody.planet, context.quad);
		renderer.render(glowA, batch);
		renderer.render(glowB, batch);
		renderer.end();
		RenderState.setPassState(renderer, 0);
		fboScene.end();

		// fboHalf holds the ribbons and any nearer satellite. It is the only input to the blur
		// chain, so the planet and glow models in fboScene stay sharp.
		fboHalf.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		renderBlend(renderer, camera, planetBody, embeddedSatellite);
		fboHalf.end();

		// horizontal blur pass
		fboQuarterA.begin();
		context.hBlurShader.bind();
		// The horizontal pass reads the half-size buffer and writes a quarter-size one. The
		// resolution uniform carries the quarter size.
		fboHalf.getColorBufferTexture().bind(0);
		context.hBlurShader.setUniformi(context.hBlurTextureLoc, 0);
		context.hBlurShader.setUniformf(context.hBlurResLoc, texelWidth, texelHeight);
		context.hBlurShader.setUniformf(context.hBlurSizeLoc, auraRadius);
		environment.render(context.hBlurShader, GL20.GL_TRIANGLES);
		context.hBlurShader.end();
		fboQuarterA.end();

		// vertical blur pass
		fboQuarterB.begin();
		context.vBlurShader.bind();
		fboQuarterA.getColorBufferTexture().bind(0);
		context.vBlurShader.setUniformi(context.vBlurTextureLoc, 0);
		context.vBlurShader.setUniformf(context.vBlurResLoc, texelWidth, texelHeight);
		context.vBlurShader.setUniformf(context.vBlurSizeLoc, auraRadius);
		environment.render(context.vBlurShader, GL20.GL_TRIANGLES);
		context.vBlurShader.end();
		fboQuarterB.end();

		// mix the sharp scene with the blurred glow
		fboFull.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		auroraShader.bind();
		// The sampler values must match the bound units: fboScene on unit 1 as u_texture_aurora,
		// the blurred glow on unit 0 as u_texture_glow.
		fboScene.getColorBufferTexture().bind(1);
		auroraShader.setUniformi(texAuroraLoc, 1);
		fboQuarterB.getColorBufferTexture().bind(0);
		auroraShader.setUniformi(texGlowLoc, 0);
		// The mix writes the full-size fboFull, so it gets that buffer's size rather than texelWidth
		// and texelHeight (a later size change in the same layout keeps the buffer).
		auroraShader.setUniformf(resolutionLoc, fboFull.getWidth(), fboFull.getHeight());
		environment.render(auroraShader, GL20.GL_TRIANGLES);
		auroraShader.end();
		fboFull.end();
	}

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
				// Glow models take the negative offset and ribbons the matching positive one: 5
				// with two layers, 7.1 with one.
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
				glowA.transform.scl(0.1f);
				glowB.transform.scl(0.1f);
				ribbonA.transform.scl(0.1f);
				ribbonB.transform.scl(0.1f);
				break;
		}

		// The gradient uses MirroredRepeat, unlike the Repeat turbulence texture.
		Texture grad = services.getSceneLoader().getTextureWithExtension(SceneTextureLoader.TextureFolder.ATMOSPHERE, SceneSettings.auroraGradientKey, "png");
		grad.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
		TextureAttribute gradient = new TextureAttribute(TextureAttribute.Specular, grad);
		ribbonA.materials.get(0).set(gradient);
		ribbonB.materials.get(0).set(gradient);
	}

	public void renderBlend(ModelBatch renderer, Camera camera, PlanetBody planetBody, Satellite embeddedSatellite) {
		// With no satellite, distanceTo receives null; the null check below still keeps the
		// satellite from being rendered.
		float planetDistance = ValueMatcher.distanceTo(camera, planetBody.planet);
		float satDistance = ValueMatcher.distanceTo(camera, embeddedSatellite == null ? null : embeddedSatellite.getInstance());
		renderer.begin(camera);
		if (planetDistance > satDistance) {
			renderer.render(ribbonA, ribbonMesh);
			renderer.render(ribbonB, ribbonMesh);
			// the satellite is closer than the planet, so it covers the ribbons
			if (embeddedSatellite != null) {
				// flush submits the ribbons before the satellite is queued, so the satellite is
				// drawn after them.
				renderer.flush();
				renderer.render(embeddedSatellite.getInstance(), context.quad);
			}
		} else {
			renderer.render(ribbonA, ribbonMesh);
			renderer.render(ribbonB, ribbonMesh);
		}
		// Back rings appear only with ring shadow on and both corona and ring glow off.
		if (SceneSettings.showRings && !SceneSettings.ringsAdditive && !SceneSettings.asteroidBelt) renderer.render(planetBody.ringsBack, context.quad);
		renderer.end();
	}
}
