package app.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;

/**
 * The tracking vectors and smoothedSpeed are static, so all instances share them and the last
 * setCamera call wins.
 */
public abstract class AbstractEffect {
	protected Camera camera;
	protected int bufferWidth, bufferHeight, passCount = 1;
	protected FrameBuffer bufferA, bufferB;
	protected static Vector3 cameraDirection, cameraPosition, trackedPosition, motion;
	protected static float smoothedSpeed;
	protected DecalBatch decalBatch;
	protected Texture particleTexture;

	static {
		new Vector3();
		cameraDirection = new Vector3();
		cameraPosition = new Vector3();
		trackedPosition = new Vector3();
		motion = new Vector3();
	}

	// eases the tracked position toward the camera and returns the movement speed clamped to 1
	public static float updateSpeed(Camera camera) {
		cameraPosition.set(camera.position);
		cameraDirection.set(camera.direction);
		final float frac = 0.1f;
		// trackedPosition moves 10% of the gap toward the camera position per call, and motion holds
		// the whole gap. A gap of (3, 0, 0) gives speed 1 and moves trackedPosition 0.3.
		float tx = (cameraPosition.x - trackedPosition.x) * frac;
		float ty = (cameraPosition.y - trackedPosition.y) * frac;
		float tz = (cameraPosition.z - trackedPosition.z) * frac;
		trackedPosition.x += tx;
		trackedPosition.y += ty;
		trackedPosition.z += tz;
		motion.set(tx / frac, ty / frac, tz / frac);
		float speed = (Math.abs(motion.x) + Math.abs(motion.y) + Math.abs(motion.z)) / 3f;
		// getSpeed returns this value, capped at 5 instead of 1, and 0 before the first call.
		smoothedSpeed = speed > 5 ? 5 : speed;
		return speed > 1 ? 1 : speed;
	}

	public static float getSpeed() {
		return smoothedSpeed;
	}

	/**
	 * Each field is nulled after dispose, so a second call does nothing.
	 */
	public void disposeTargets() {
		if (bufferA != null) { bufferA.dispose(); bufferA = null; }
		if (bufferB != null) { bufferB.dispose(); bufferB = null; }
		if (decalBatch != null) { decalBatch.dispose(); decalBatch = null; }
	}

	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		bufferA.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		draw();
		bufferA.end();
	}

	public Texture getTexture() {
		return bufferA.getColorBufferTexture();
	}

	abstract void draw();

	public void setCamera(Camera camera) {
		this.camera = camera;
		new Vector3(camera.up);
		cameraDirection = new Vector3(camera.direction);
		cameraPosition = new Vector3(camera.position);
		// Seeding trackedPosition with the position makes the next updateSpeed start from a zero gap
		// rather than the distance from the origin.
		trackedPosition = new Vector3(camera.position);
	}
}
