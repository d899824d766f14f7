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

	public void renderScene(ModelBatch renderer, Mesh quadMesh, Camera camera, PlanetBody planetBody, Satellite embeddedSatellite) {
		glowSmall.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		RenderState.setPassState(renderer, 1);
		renderer.begin(camera);
		renderer.render(glowSprite, glowBatch);
		renderer.end();
		RenderState.setPassState(renderer, 0);
		glowSmall.end();
		// getOutput returns glowSmall under the same flag, so this return and getOutput must test
		// the same setting.
		if (SceneSettings.showEvaporationGlow) return;

		// horizontal blur pass
		glowMedium.begin();
		context.hBlurShader.bind();
		glowSmall.getColorBufferTexture().bind(0);
		context.hBlurShader.setUniformi(context.hBlurTextureLoc, 0);
		context.hBlurShader.setUniformf(context.hBlurResLoc, texelX, texelY);
		context.hBlurShader.setUniformf(context.hBlurSizeLoc, blurRadius);
		quadMesh.render(context.hBlurShader, GL20.GL_TRIANGLES);
		context.hBlurShader.end();
		glowMedium.end();

		// vertical blur pass
		glowLarge.begin();
		context.vBlurShader.bind();
		glowMedium.getColorBufferTexture().bind(0);
		context.vBlurShader.setUniformi(context.vBlurTextureLoc, 0);
		context.vBlurShader.setUniformf(context.vBlurResLoc, texelX, texelY);
		context.vBlurShader.setUniformf(context.vBlurSizeLoc, blurRadius);
		quadMesh.render(context.vBlurShader, GL20.GL_TRIANGLES);
		context.vBlurShader.end();
		glowLarge.end();

		// radial pass centred on the projected screen-centre ray
		glowMedium.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		context.radiationShader.bind();
		glowLarge.getColorBufferTexture().bind(0);
		context.radiationShader.setUniformi(context.radiationTextureLoc, 0);
		context.radiationShader.setUniformf(context.radiationResLoc, texelX, texelY);
		context.radiationShader.setUniformf(context.bloomIntensityLoc, this.intensityA);
		context.radiationShader.setUniformf(context.bloomThresholdLoc, this.intensityB);
		// The centre-ray direction is projected, then divided by the window size to give 0..1
		// coordinates. A projected x of 960 on a 1920-wide window gives 0.5.
		Ray pickRay = camera.getPickRay(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
		this.glowColor.set(pickRay.direction);
		camera.project(this.glowColor);
		float cx = this.glowColor.x / Gdx.graphics.getWidth();
		float cy = this.glowColor.y / Gdx.graphics.getHeight();
		context.radiationShader.setUniformf(context.sourceScreenLoc, cx, cy);
		context.radiationShader.setUniformf(context.falloffLoc, 1f);
		quadMesh.render(context.radiationShader, GL20.GL_TRIANGLES);
		context.radiationShader.end();
		glowMedium.end();
	}

	public Texture getOutput() {
		return (SceneSettings.showEvaporationGlow ? glowSmall : glowMedium).getColorBufferTexture();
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
		// Integer division: 1920x1080 with downscaleLarge 4 gives 480x270, the size of glowMedium
		// and glowLarge.
		this.texelX = Gdx.graphics.getWidth() / downscaleLarge;
		this.texelY = Gdx.graphics.getHeight() / downscaleLarge;
		glowSmall = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscaleSmall, Gdx.graphics.getHeight() / downscaleSmall, true);
		glowMedium = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscaleLarge, Gdx.graphics.getHeight() / downscaleLarge, false);
		glowLarge = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / downscaleLarge, Gdx.graphics.getHeight() / downscaleLarge, false);
	}
}
