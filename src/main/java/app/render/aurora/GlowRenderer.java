package app.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import scenery.SceneAssetManager;
import scenery.SceneTextureLoader;

import collision.Ray;

import app.scene.SceneSettings;

import g3d.BatchRenderer;
import g3d.Model;

import graphics.Camera;
import graphics.Environment;
import graphics.Pixmap;
import graphics.Texture;

import math.Vector3;

import render.RenderState;

import app.planet.BodyInstance;
import app.planet.PlanetBody;
import app.planet.Satellite;

import app.render.planet.EvaporationPrepEffect;
import app.render.planet.PostProcessingShaders;

/**
 * Runs a half-size glow pass, horizontal and vertical blurs at quarter size, then a radial pass.
 * With showEvaporationGlow only the first pass runs.
 */
public class GlowRenderer {
	private EvaporationPrepEffect glowBatch;
	private FrameBuffer glowSmall, glowMedium, glowLarge;
	private Vector3 glowColor = new Vector3();
	private int downscaleSmall = 2, downscaleLarge = 4;
	private float blurRadius = 128f, texelX, texelY;
	private float intensityA, intensityB;
	private BodyInstance glowSprite;
	private PostProcessingShaders context;
	private SceneAssetManager services;

	public GlowRenderer(SceneAssetManager services, PostProcessingShaders context) {
		this.context = context;
		this.services = services;
		Model glowModel = services.getAssetManager().get(SceneSettings.evaporationModelPath, Model.class);
		this.glowSprite = new BodyInstance(glowModel);
		this.glowBatch = new EvaporationPrepEffect();
		glowBatch.init();
		// Integer division: 1920x1080 with downscaleLarge 4 gives 480x270, the size of glowMedium
		// and glowLarge.
		this.texelX = Gdx.graphics.getWidth() / downscaleLarge;
		this.texelY = Gdx.graphics.getHeight() / downscaleLarge;
		createBuffers();
	}

	private void disposeBuffers() {
		if (glowSmall != null) { glowSmall.dispose(); glowSmall = null; }
		if (glowMedium != null) { glowMedium.dispose(); glowMedium = null; }
		if (glowLarge != null) { glowLarge.dispose(); glowLarge = null; }
	}

	public void dispose() {
		disposeBuffers();
		if (glowBatch != null) { glowBatch.dispose(); glowBatch = null; }
	}

	public void renderScene(BatchRenderer renderer, Environment environment, Camera camera, PlanetBody planetBody, Satellite embeddedSatellite) {
		glowSmall.k();
		Gdx.f.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		RenderState.setPassState(renderer, 1);
		renderer.begin(camera);
		renderer.render(glowSprite, glowBatch);
		renderer.end();
		RenderState.setPassState(renderer, 0);
		glowSmall.c();
		// getOutput returns glowSmall under the same flag, so this return and getOutput must test
		// the same setting.
		if (SceneSettings.showEvaporationGlow) return;

		// horizontal blur pass
		glowMedium.k();
		context.hBlurShader.j();
		glowSmall.H().bind(0);
		context.hBlurShader.j0(context.hBlurTextureLoc, 0);
		context.hBlurShader.d0(context.hBlurResLoc, texelX, texelY);
		context.hBlurShader.c0(context.hBlurSizeLoc, blurRadius);
		environment.renderMesh(context.hBlurShader, GL20.GL_TRIANGLES);
		context.hBlurShader.c();
		glowMedium.c();

		// vertical blur pass
		glowLarge.k();
		context.vBlurShader.j();
		glowMedium.H().bind(0);
		context.vBlurShader.j0(context.vBlurTextureLoc, 0);
		context.vBlurShader.d0(context.vBlurResLoc, texelX, texelY);
		context.vBlurShader.c0(context.vBlurSizeLoc, blurRadius);
		environment.renderMesh(context.vBlurShader, GL20.GL_TRIANGLES);
		context.vBlurShader.c();
		glowLarge.c();

		// radial pass centred on the projected screen-centre ray
		glowMedium.k();
		Gdx.f.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		context.radiationShader.j();
		glowLarge.H().bind(0);
		context.radiationShader.j0(context.radTextureLoc, 0);
		context.radiationShader.d0(context.radResLoc, texelX, texelY);
		context.radiationShader.c0(context.radIntensityALoc, this.intensityA);
		context.radiationShader.c0(context.radIntensityBLoc, this.intensityB);
		// The centre-ray direction is projected, then divided by the window size to give 0..1
		// coordinates. A projected x of 960 on a 1920-wide window gives 0.5.
		Ray pickRay = camera.getPickRay(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
		this.glowColor.set(pickRay.direction);
		camera.project(this.glowColor);
		float cx = this.glowColor.x / Gdx.graphics.getWidth();
		float cy = this.glowColor.y / Gdx.graphics.getHeight();
		context.radiationShader.d0(context.radCenterLoc, cx, cy);
		context.radiationShader.c0(context.radAlphaLoc, 1f);
		environment.renderMesh(context.radiationShader, GL20.GL_TRIANGLES);
		context.radiationShader.c();
		glowMedium.c();
	}

	public Texture getOutput() {
		return (SceneSettings.showEvaporationGlow ? glowSmall : glowMedium).H();
	}

	/**
	 * Call this before renderScene; until then intensityA and intensityB stay 0.
	 */
	public void applyParams(PlanetBody planetBody) {
		glowBatch.setTextures(planetBody.dayTexture,
			services.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.TEXTURES, SceneSettings.generalNoiseKey));
		this.intensityA = 0.1f;
		this.intensityB = 0.1f;
	}

	/**
	 * glowSmall takes depth for the 3D pass; the two quarter-size buffers only take full-screen
	 * meshes.
	 */
	public void createBuffers() {
		disposeBuffers();
		glowSmall = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscaleSmall, Gdx.graphics.getHeight() / downscaleSmall, true);
		glowMedium = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscaleLarge, Gdx.graphics.getHeight() / downscaleLarge, false);
		glowLarge = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscaleLarge, Gdx.graphics.getHeight() / downscaleLarge, false);
	}
}
