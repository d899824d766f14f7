/*
 * Renders an evaporation glow around the planet and spreads it with blur and radial passes.
 * renderScene draws evaporationShell with evaporationEffect into glowBuffer. Unless
 * showEvaporationGlow is set, it then blurs that horizontally into blurBufferA and vertically into
 * blurBufferB, and finally runs a radial pass from blurBufferB back into blurBufferA, aimed at the
 * projected screen centre. getOutput picks glowBuffer or blurBufferA by that same flag.
 * applyParams hands the effect the planet's day texture and a noise texture and sets both radial
 * values to 0.1; until it runs, both values stay 0.
 */
package app.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import scenery.SceneAssetManager;
import scenery.SceneTextureLoader;

import com.badlogic.gdx.math.collision.Ray;

import app.scene.SceneSettings;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.Model;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.math.Vector3;

import render.RenderState;

import app.planet.BodyInstance;
import app.planet.PlanetBody;
import app.planet.Satellite;

import app.render.planet.EvaporationPrepEffect;
import app.render.planet.PostProcessingShaders;

public class GlowRenderer {
	private EvaporationPrepEffect evaporationEffect;
	private FrameBuffer glowBuffer, blurBufferA, blurBufferB;
	/**
	 * Reused each frame to hold the projected point for the radial pass.
	 */
	private Vector3 screenCentre = new Vector3();
	/**
	 * downscaleSmall sizes glowBuffer; downscaleLarge sizes both blur buffers and the blur
	 * resolution uniform.
	 */
	private int downscaleSmall = 2, downscaleLarge = 4;
	private float blurRadius = 128f, blurWidth, blurHeight;
	/**
	 * intensityA feeds the bloom intensity uniform and intensityB the bloom threshold uniform.
	 */
	private float intensityA, intensityB;
	private BodyInstance evaporationShell;
	private PostProcessingShaders shaders;
	private SceneAssetManager assets;

	public GlowRenderer(SceneAssetManager assets, PostProcessingShaders shaders) {
		this.shaders = shaders;
		this.assets = assets;
		Model glowModel = assets.getAssetManager().get(SceneSettings.evaporationModelPath, Model.class);
		this.evaporationShell = new BodyInstance(glowModel);
		this.evaporationEffect = new EvaporationPrepEffect();
		evaporationEffect.init();
		createBuffers();
	}

	private void disposeBuffers() {
		if (glowBuffer != null) { glowBuffer.dispose(); glowBuffer = null; }
		if (blurBufferA != null) { blurBufferA.dispose(); blurBufferA = null; }
		if (blurBufferB != null) { blurBufferB.dispose(); blurBufferB = null; }
	}

	public void dispose() {
		disposeBuffers();
		if (evaporationEffect != null) { evaporationEffect.dispose(); evaporationEffect = null; }
	}

	public void renderScene(ModelBatch batch, Mesh quadMesh, Camera camera, PlanetBody planetBody, Satellite satellite) {
		glowBuffer.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		RenderState.setPassState(batch, 1);
		batch.begin(camera);
		batch.render(evaporationShell, evaporationEffect);
		batch.end();
		RenderState.setPassState(batch, 0);
		glowBuffer.end();
		// getOutput returns glowBuffer under the same flag, so this return and getOutput must test
		// the same setting.
		if (SceneSettings.showEvaporationGlow) return;

		// horizontal blur pass
		blurBufferA.begin();
		shaders.hBlurShader.bind();
		glowBuffer.getColorBufferTexture().bind(0);
		shaders.hBlurShader.setUniformi(shaders.hBlurTextureLoc, 0);
		shaders.hBlurShader.setUniformf(shaders.hBlurResLoc, blurWidth, blurHeight);
		shaders.hBlurShader.setUniformf(shaders.hBlurSizeLoc, blurRadius);
		quadMesh.render(shaders.hBlurShader, GL20.GL_TRIANGLES);
		shaders.hBlurShader.end();
		blurBufferA.end();

		// vertical blur pass
		blurBufferB.begin();
		shaders.vBlurShader.bind();
		blurBufferA.getColorBufferTexture().bind(0);
		shaders.vBlurShader.setUniformi(shaders.vBlurTextureLoc, 0);
		shaders.vBlurShader.setUniformf(shaders.vBlurResLoc, blurWidth, blurHeight);
		shaders.vBlurShader.setUniformf(shaders.vBlurSizeLoc, blurRadius);
		quadMesh.render(shaders.vBlurShader, GL20.GL_TRIANGLES);
		shaders.vBlurShader.end();
		blurBufferB.end();

		// radial pass centred on the projected screen-centre ray
		blurBufferA.begin();
		// blurBufferA is reused as the target here; its horizontal-blur content has already been
		// read by the vertical pass, so clearing it loses nothing.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		shaders.radiationShader.bind();
		blurBufferB.getColorBufferTexture().bind(0);
		shaders.radiationShader.setUniformi(shaders.radiationTextureLoc, 0);
		shaders.radiationShader.setUniformf(shaders.radiationResLoc, blurWidth, blurHeight);
		shaders.radiationShader.setUniformf(shaders.bloomIntensityLoc, this.intensityA);
		shaders.radiationShader.setUniformf(shaders.bloomThresholdLoc, this.intensityB);
		// The direction of the pick ray through the window centre is projected as a point, and
		// dividing by the window size turns window pixels into 0..1; a projection of (960, 540) on
		// 1920x1080 gives (0.5, 0.5).
		Ray pickRay = camera.getPickRay(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
		this.screenCentre.set(pickRay.direction);
		camera.project(this.screenCentre);
		float cx = this.screenCentre.x / Gdx.graphics.getWidth();
		float cy = this.screenCentre.y / Gdx.graphics.getHeight();
		shaders.radiationShader.setUniformf(shaders.sourceScreenLoc, cx, cy);
		// Falloff is fixed at 1 on every call.
		shaders.radiationShader.setUniformf(shaders.falloffLoc, 1f);
		quadMesh.render(shaders.radiationShader, GL20.GL_TRIANGLES);
		shaders.radiationShader.end();
		blurBufferA.end();
	}

	public Texture getOutput() {
		return (SceneSettings.showEvaporationGlow ? glowBuffer : blurBufferA).getColorBufferTexture();
	}

	public void applyParams(PlanetBody planetBody) {
		evaporationEffect.setTextures(planetBody.dayTexture,
			assets.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.TEXTURES, SceneSettings.generalNoiseKey));
		// Both values are constants here; planetBody only supplies the day texture.
		this.intensityA = 0.1f;
		this.intensityB = 0.1f;
	}

	/**
	 * glowBuffer takes depth for the 3D pass; the two quarter-size buffers only take full-screen
	 * meshes.
	 */
	public void createBuffers() {
		disposeBuffers();
		// Integer division: 1920x1080 with downscaleLarge 4 gives 480x270, the size of blurBufferA
		// and blurBufferB.
		this.blurWidth = Gdx.graphics.getWidth() / downscaleLarge;
		this.blurHeight = Gdx.graphics.getHeight() / downscaleLarge;
		glowBuffer = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscaleSmall, Gdx.graphics.getHeight() / downscaleSmall, true);
		blurBufferA = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscaleLarge, Gdx.graphics.getHeight() / downscaleLarge, false);
		blurBufferB = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscaleLarge, Gdx.graphics.getHeight() / downscaleLarge, false);
	}
}
