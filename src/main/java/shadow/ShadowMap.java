/*
 * Renders scene depth from the sun's point of view into offscreen framebuffers, at either a
 * reduced or a full resolution. A perspective light camera sits at the sun position and looks at
 * the origin, and both the depth and the rings shaders draw through it. A pass runs in a fixed
 * order: beginLowRes or beginFullRes, then any number of renderDepth or renderRings calls, then
 * the matching end method. The finished depth image is read back with the matching texture getter,
 * and getProjection gives the light camera's matrix.
 */
package shadow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import app.render.planet.PostProcessingShaders;

public class ShadowMap implements Disposable {
	FrameBuffer lowResBuffer;
	FrameBuffer fullResBuffer;
	FrameBuffer blurBufferA;
	FrameBuffer blurBufferB;
	PerspectiveCamera lightCamera;
	DepthShader depthShader;
	/**
	 * Divisor for the low-resolution buffer, so a 1920x1080 window gives a 640x360 depth target.
	 */
	float lowResScale = 3f;
	float fullResScale = 1.0f;
	ModelBatch batch = new ModelBatch();
	DepthRingsShader ringsShader;

	public ShadowMap(Vector3 sunPosition, int fieldOfView,
			Mesh quadMesh, PostProcessingShaders postShaders) {

		// Sizes are taken once, here, from Gdx.graphics. A later change in width or height is not
		// followed.
		lowResBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) (Gdx.graphics.getWidth() / lowResScale),
				(int) (Gdx.graphics.getHeight() / lowResScale), true);
		fullResBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) (Gdx.graphics.getWidth() / fullResScale),
				(int) (Gdx.graphics.getHeight() / fullResScale), true);

		// The light camera's viewport is square and uses the larger window side, so 1920x1080
		// gives 1920x1920.
		int size = Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? Gdx.graphics.getWidth()
				: Gdx.graphics.getHeight();
		lightCamera = new PerspectiveCamera(fieldOfView, size, size);
		lightCamera.position.set(sunPosition);
		lightCamera.lookAt(0, 0, 0);
		lightCamera.near = 1f;
		// Only geometry between 1 and 200 units from the sun position lands in the depth image.
		lightCamera.far = 200;
		lightCamera.update();

		// Both shaders are given the same light camera, so depth and rings passes use one
		// projection.
		depthShader = new DepthShader();
		depthShader.init();
		depthShader.setCamera(lightCamera);

		ringsShader = new DepthRingsShader();
		ringsShader.init();
		ringsShader.setCamera(lightCamera);
	}

	public ShadowMap(Vector3 sunPosition, Mesh quadMesh,
			PostProcessingShaders postShaders) {
		// A field of view of 12 degrees.
		this(sunPosition, 12, quadMesh, postShaders);

	}

	public Texture getFullResTexture() {
			return fullResBuffer.getColorBufferTexture();
	}

	/**
	 * The flush draws this instance at once with the depth shader, before any other instance is
	 * queued with a different shader.
	 */
	public void renderDepth(ModelInstance instance) {
		batch.render(instance, depthShader);
		batch.flush();
	}

	public void renderRings(ModelInstance instance) {
		batch.render(instance, ringsShader);
		batch.flush();
	}

	/**
	 * Ends the pass opened by beginLowRes and puts culling back to back faces, undoing the
	 * front-face culling set at the start.
	 */
	public void endLowRes() {
		batch.end();
		lowResBuffer.end();
		Gdx.gl.glCullFace(GL20.GL_BACK);
	}
	
	/**
	 * Each resource is nulled after release, so a second call skips it and does nothing.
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
		
		if (batch != null) {
			batch.dispose();
			batch = null;
		}

	}

	/**
	 * All three values go to the rings shader only; the depth shader takes none of them.
	 */
	public void setShadowParams(float tightness, float depthOffset, float slopeBias) {
		ringsShader.setSpread(tightness);
		ringsShader.setBias(depthOffset);
		ringsShader.setSlope(slopeBias);
	}

	public void beginLowRes() {
		lowResBuffer.begin();
		Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glEnable(GL20.GL_CULL_FACE);
		// Front faces are culled while drawing depth, so the pass records the back surfaces of the
		// models.
		Gdx.gl.glCullFace(GL20.GL_FRONT);
		batch.begin(lightCamera);
	}

	public void beginFullRes() {
		fullResBuffer.begin();
		Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glEnable(GL20.GL_CULL_FACE);
		Gdx.gl.glCullFace(GL20.GL_FRONT);
		batch.begin(lightCamera);
	}

	public void endFullRes() {
			batch.end();
			fullResBuffer.end();
			Gdx.gl.glCullFace(GL20.GL_BACK);
	}

	/**
	 * Returns the light camera's own matrix object, which changes whenever the camera is updated.
	 */
	public Matrix4 getProjection() {
		return lightCamera.combined;
	}

	public Texture getLowResTexture() {
		return lowResBuffer.getColorBufferTexture();
	}
}
