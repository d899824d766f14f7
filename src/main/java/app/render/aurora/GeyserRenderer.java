/*
 * Draws geyser plumes as particles that orbit with the planet and fade in and out. Each
 * renderScene call advances every particle and draws one shared geyser instance per particle into
 * geyserA with the planet in black. The satellite, when nearer than the planet, and the back rings
 * are drawn as occluders. Unless showEvaporationGlow is set, geyserA is then blurred horizontally
 * into geyserB and vertically into geyserC, which getOutput returns. Particle is an inner class so
 * it can push its colour, alpha and tint straight into the outer geyserShader.
 */
package app.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;

import scenery.SceneAssetManager;
import scenery.SceneTextureLoader;

import app.scene.SceneSettings;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.Model;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import render.RenderState;
import app.util.ValueMatcher;

import app.planet.BodyInstance;
import app.planet.PlanetBody;
import app.planet.Satellite;

import app.render.planet.GeyserShader;
import app.render.planet.PostProcessingShaders;

import shadow.ShadowMap;

public class GeyserRenderer {
	/**
	 * geyserA is RGBA with depth at 1/geyserDownscale size; geyserB and geyserC are at
	 * 1/geyserBlur size without depth.
	 */
	private FrameBuffer geyserA, geyserB, geyserC;
	private int geyserDownscale = 2, geyserBlur = 4;
	private float blurSize = 768f;
	private GeyserShader geyserShader;
	private Particle[] particles;
	private BodyInstance geyser;
	private float blurWidth, blurHeight;
	private PostProcessingShaders shaders;

	public GeyserRenderer(SceneAssetManager assets, PostProcessingShaders shaders, ShadowMap shadowMap) {
		this.shaders = shaders;
		geyserShader = new GeyserShader();
		geyserShader.init();
		geyserShader.setNoiseTexture(assets.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.TEXTURES, SceneSettings.generalNoiseKey));
		geyserShader.setShadowMap(shadowMap);
		Model geyserModel = assets.getAssetManager().get(SceneSettings.geyserModelPath, Model.class);
		geyser = new BodyInstance(geyserModel);
		// The array length and the fill loop both read geyserParticles; 0 gives an empty array and
		// no geyser is drawn.
		particles = new Particle[SceneSettings.geyserParticles];
		for (int i = 0; i < SceneSettings.geyserParticles; i++) particles[i] = new Particle();
		createBuffers();
	}

	private void disposeBuffers() {
		if (geyserA != null) { geyserA.dispose(); geyserA = null; }
		if (geyserB != null) { geyserB.dispose(); geyserB = null; }
		if (geyserC != null) { geyserC.dispose(); geyserC = null; }
	}

	public void dispose() {
		disposeBuffers();
		if (geyserShader != null) { geyserShader.dispose(); geyserShader = null; }
	}

	public void renderScene(ModelBatch batch, Mesh quadMesh, Camera camera, PlanetBody planetBody, Satellite satellite) {
		float planetDistance = ValueMatcher.distanceTo(camera, planetBody.planet);
		float moonDistance = ValueMatcher.distanceTo(camera, satellite == null ? null : satellite.getInstance());
		geyserA.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		RenderState.setPassState(batch, 1);
		batch.begin(camera);
		batch.render(planetBody.planet, shaders.blackShader);
		// one geyser instance is reused, so each particle is flushed before the next one moves it
		for (Particle p : particles) {
			// Particles advance once per renderScene call with sceneTimeStep as the step, so motion
			// follows the frame count.
			p.update(SceneSettings.sceneTimeStep);
			p.applyTransform(geyser);
			batch.render(geyser, geyserShader);
			batch.flush();
		}
		// The satellite is drawn only when it is nearer than the planet, so it can hide particles
		// in front of the planet.
		if (satellite != null && planetDistance > moonDistance) batch.render(satellite.getInstance(), shaders.blackShader);
		if (SceneSettings.showRings && !SceneSettings.ringsAdditive && !SceneSettings.asteroidBelt && planetBody.ringsBack != null) batch.render(planetBody.ringsBack, shaders.blackShader);
		batch.end();
		RenderState.setPassState(batch, 0);
		geyserA.end();
		// With showEvaporationGlow set the two blur passes are skipped, and geyserB and geyserC
		// keep their last contents.
		if (SceneSettings.showEvaporationGlow) return;

		// horizontal blur pass
		geyserB.begin();
		shaders.hBlurShader.bind();
		// geyserA is sampled into the smaller geyserB, so this pass also downsamples from 1/2 to
		// 1/4 size.
		geyserA.getColorBufferTexture().bind(0);
		shaders.hBlurShader.setUniformi(shaders.hBlurTextureLoc, 0);
		shaders.hBlurShader.setUniformf(shaders.hBlurResLoc, blurWidth, blurHeight);
		shaders.hBlurShader.setUniformf(shaders.hBlurSizeLoc, blurSize);
		quadMesh.render(shaders.hBlurShader, GL20.GL_TRIANGLES);
		shaders.hBlurShader.end();
		geyserB.end();

		// vertical blur pass
		geyserC.begin();
		shaders.vBlurShader.bind();
		geyserB.getColorBufferTexture().bind(0);
		shaders.vBlurShader.setUniformi(shaders.vBlurTextureLoc, 0);
		shaders.vBlurShader.setUniformf(shaders.vBlurResLoc, blurWidth, blurHeight);
		shaders.vBlurShader.setUniformf(shaders.vBlurSizeLoc, blurSize);
		quadMesh.render(shaders.vBlurShader, GL20.GL_TRIANGLES);
		shaders.vBlurShader.end();
		geyserC.end();
	}

	public Texture getOutput() {
		return geyserC.getColorBufferTexture();
	}

	/**
	 * Public so the buffers can be rebuilt later; blurWidth and blurHeight are recomputed here, so
	 * they always match geyserB and geyserC.
	 */
	public void createBuffers() {
		disposeBuffers();
		blurWidth = Gdx.graphics.getWidth() / geyserBlur;
		blurHeight = Gdx.graphics.getHeight() / geyserBlur;
		geyserA = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth() / geyserDownscale, Gdx.graphics.getHeight() / geyserDownscale, true);
		geyserB = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / geyserBlur, Gdx.graphics.getHeight() / geyserBlur, false);
		geyserC = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / geyserBlur, Gdx.graphics.getHeight() / geyserBlur, false);
	}

	private class Particle {
		/**
		 * x is a tilt about X drawn as a whole number from 10 to 170, y is a start angle about Y,
		 * z is the accumulated self-spin driven by spin, and life counts down in delta units.
		 */
		float x, y, z, spin, angle, scale, life;
		float alpha, tint;
		Matrix4 transform = new Matrix4();
		Color color = new Color();

		Particle() {
			reset();
			// reset leaves alpha at 0, so this overrides it: the first particles start fully
			// visible, while respawned ones fade in from 0.
			this.alpha = 1;
		}

		private float computePhase() {
			// y is at most 359 and angle is kept within 0..360, so the sum is never negative and
			// the result lies in 0..360; y 100 with angle 0 gives 190.
			return (this.y + angle + 90) % 360;
		}

		void applyTransform(BodyInstance instance) {
			instance.transform.set(transform);
			geyserShader.setColor(color);
			geyserShader.setAlpha(alpha);
			geyserShader.setColorCoef(tint);
		}

		public void reset() {
			// The int overload of MathUtils.random returns whole numbers with both ends included,
			// so x and life take integer values.
			this.x = MathUtils.random(10, 170);
			this.y = MathUtils.random(0, 359);
			this.z = MathUtils.random(0, 359);
			this.spin = MathUtils.random(-21f, 21f);
			this.scale = MathUtils.random(0.5f, 1.75f);
			this.life = MathUtils.random(10, 35);
			this.alpha = 0;
		}

		public void update(float delta) {
			// Wrapping snaps to the opposite end instead of taking a remainder, so an angle of
			// -0.5 becomes exactly 360.
			this.angle -= SceneSettings.planetRotationSpeed * delta * 363f;
			if (this.angle > 360) this.angle = 0;
			if (this.angle < 0) this.angle = 360;
			this.transform.idt();
			// The offset is 100/scale in local units after a 0.1*scale scale, so every particle
			// sits 10 world units out whatever its scale.
			this.transform.scl(0.1f);
			this.transform.scl(scale);
			this.transform.rotate(Vector3.Y, y + angle);
			this.transform.rotate(Vector3.X, x);
			this.transform.translate(0, 100 / scale, 0);
			this.z += spin * delta;
			this.transform.rotate(Vector3.Y, z);
			// fade in while alive, fade out and respawn once the lifetime runs out
			this.life -= delta;
			if (this.life < 0) {
				// Alpha moves 0.1 per delta unit, so a full fade in or out takes 10 units; only a
				// fully faded particle is reset.
				this.alpha -= (delta * 0.1f);
				if (this.alpha <= 0) {
					this.alpha = 0;
					this.reset();
				}
			} else {
				this.alpha += (delta * 0.1f);
				if (this.alpha >= 1) this.alpha = 1;
			}
			// blend towards the backdrop colour outside the 180-360 phase window
			float phase = computePhase();
			float t;
			// t ramps from 0 at phase 180 to 1 at 200, holds 1 until 340, then falls back toward 0
			// near 360. Phase 190 gives t 0.5 and tint 0.5, while phase 100 gives tint 1.
			if (phase >= 180 && phase <= 200) {
				t = (phase - 180) / 20f;
			} else if (phase > 200 && phase < 340) {
				t = 1;
			} else if (phase >= 340) {
				t = 1 - (phase - 340) / 20f;
			} else {
				t = 0;
			}
			this.tint = (1 - t);
			// tint is the lerp weight toward atmosphereColor: 0 keeps geyserColor, 1 gives
			// atmosphereColor.
			this.color.set(SceneSettings.geyserColor).lerp(SceneSettings.atmosphereColor, this.tint);
		}
	}
}
