package shadow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

import app.geom.Vector3;

import app.render.batch.BatchRenderer;
import app.render.batch.ModelInstance;

import app.render.core.Environment;
import app.render.core.LightCamera;
import app.render.core.Pixmap;
import app.render.core.Texture;

import app.render.planet.PostProcessingShaders;

public class ShadowMap implements Disposable {
	FrameBuffer lowResBuffer;
	FrameBuffer fullResBuffer;
	FrameBuffer blurBufferA;
	FrameBuffer blurBufferB;
	LightCamera lightCamera;
	DepthShader depthShader;
	/**
	 * Buffer sizes are the screen size divided by these values. For example, 1920x1080 gives
	 * 640x360 at 3 and 1920x1080 at 1.
	 */
	float lowResScale = 3f;
	float fullResScale = 1.0f;
	BatchRenderer renderer = new BatchRenderer();
	DepthRingsShader ringsShader;

	public ShadowMap(Vector3 directionToSun, int numShadowSegments,
			Environment environment, PostProcessingShaders postShaders) {

		// Sizes are taken once, here, from Gdx.b. A later change in width or height is not
		// followed.
		lowResBuffer = new FrameBuffer(Pixmap.PixelFormat.RGBA8888, (int) (Gdx.b.getWidth() / lowResScale),
				(int) (Gdx.b.getHeight() / lowResScale), true);
		fullResBuffer = new FrameBuffer(Pixmap.PixelFormat.RGBA8888, (int) (Gdx.b.getWidth() / fullResScale),
				(int) (Gdx.b.getHeight() / fullResScale), true);

		// Longest screen side, so the light camera gets a square size. For example, 1920x1080
		// gives 1920x1920.
		int blurSize = Gdx.b.getWidth() > Gdx.b.getHeight() ? Gdx.b.getWidth()
				: Gdx.b.getHeight();
		lightCamera = new LightCamera(numShadowSegments, blurSize, blurSize);
		lightCamera.a.y(directionToSun);
		lightCamera.c(0, 0, 0);
		lightCamera.h = 1f;
		lightCamera.i = 200;
		lightCamera.m();

		depthShader = new DepthShader();
		depthShader.init();
		depthShader.setCamera(lightCamera);

		ringsShader = new DepthRingsShader();
		ringsShader.init();
		ringsShader.setCamera(lightCamera);
	}

	public ShadowMap(Vector3 directionToSun, Environment environment,
			PostProcessingShaders postShaders) {
		// Uses 12 shadow segments.
		this(directionToSun, 12, environment, postShaders);

	}

	public Texture getFullResTexture() {
			return fullResBuffer.H();
	}

	/**
	 * Only valid between beginLowRes/endLowRes or beginFullRes/endFullRes, which set up the target
	 * and camera.
	 */
	public void renderDepth(ModelInstance instance) {
		renderer.w(instance, depthShader);
		renderer.j();
	}

	public void renderRings(ModelInstance instance) {
		renderer.w(instance, ringsShader);
		renderer.j();
	}

	/**
	 * Restores GL_BACK culling, undoing the GL_FRONT set in beginLowRes.
	 */
	public void endLowRes() {
		renderer.c();
		lowResBuffer.c();
		Gdx.f.glCullFace(GL20.GL_BACK);
	}
	
	/**
	 * Each field is nulled after disposal, so a second call does nothing. Any other method called
	 * afterwards fails.
	 */
	public void dispose(){
		if (depthShader != null) {
			depthShader.dispose();
			depthShader = null;
		}
		
		if (ringsShader != null) {
			ringsShader.dispose();
			ringsShader = null;
		}
		
		if (lowResBuffer != null) {
			lowResBuffer.dispose();
			lowResBuffer = null;
		}
		
		if (fullResBuffer != null) {
			fullResBuffer.dispose();
			fullResBuffer = null;
		}
		
		if (blurBufferA != null) {
			blurBufferA.dispose();
			blurBufferA = null;
		}
		
		if (blurBufferB != null) {
			blurBufferB.dispose();
			blurBufferB = null;
		}
		
		if (renderer != null) {
			renderer.dispose();
			renderer = null;
		}

	}

	public void setShadowParams(float tightness, float depthOffset, float slopeBias) {
		ringsShader.setSpread(tightness);
		ringsShader.setBias(depthOffset);
		ringsShader.setSlope(slopeBias);
	}

	public void beginLowRes() {
		lowResBuffer.k();
		// Cleared to white, so pixels no geometry covers keep 1.0 in every channel.
		Gdx.f.glClearColor(1f, 1f, 1f, 1f);
		Gdx.f.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.f.glEnable(GL20.GL_CULL_FACE);
		// Front faces are culled for the pass, so only back faces reach the buffer.
		Gdx.f.glCullFace(GL20.GL_FRONT);
		renderer.f(lightCamera);
	}

	/**
	 * Same setup as beginLowRes, but on the full-size target. Pair it with endFullRes.
	 */
	public void beginFullRes() {
		fullResBuffer.k();
		Gdx.f.glClearColor(1f, 1f, 1f, 1f);
		Gdx.f.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.f.glEnable(GL20.GL_CULL_FACE);
		Gdx.f.glCullFace(GL20.GL_FRONT);
		renderer.f(lightCamera);
	}

	public void endFullRes() {
			renderer.c();
			fullResBuffer.c();
			Gdx.f.glCullFace(GL20.GL_BACK);
	}

	public Matrix4 getProjection() {
		return lightCamera.f;
	}

	public Texture getLowResTexture() {
		return lowResBuffer.H();
	}
}
