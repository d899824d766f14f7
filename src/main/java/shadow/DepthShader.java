/*
 * Compiles a depth-map shader program and draws each renderable with it from a camera given
 * through setCamera. The projection is uploaded once per pass in begin and each item's world
 * transform in render, then end unbinds the program. canRender accepts every renderable and
 * compareTo returns 0 for all pairs, so no item is refused and none is ordered by this shader.
 * init must run before begin, render, end or dispose, since each of them uses the program it
 * creates.
 */
package shadow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.scene.SceneSettings;

import com.badlogic.gdx.graphics.Camera;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import app.render.planet.ShaderSources;

public class DepthShader implements Shader {
	ShaderProgram shader;
	Camera camera;
	int u_projTrans;
	int u_worldTrans;

	@Override
	public boolean canRender(Renderable item) {
		return true;
	}

	@Override
	public void end() {
		shader.end();
	}

	@Override
	public void dispose() {
		shader.dispose();
	}

	@Override
	public void init() {

		// Both sources follow SceneSettings.shadersFromFiles, so the two stages always come from the same
		// set.
		String vert = SceneSettings.shadersFromFiles ? Gdx.files.internal(
				"shadow_shaders/depthmap_vs.glsl").readString()
				: ShaderSources.DEPTH_VERTEX;
		String frag = SceneSettings.shadersFromFiles ? Gdx.files.internal(
				"shadow_shaders/depthmap_ps.glsl").readString()
				: ShaderSources.DEPTH_FRAGMENT;

		shader = new ShaderProgram(vert, frag);

		// A failed compile throws with the GLSL log, so init never returns with a program that did
		// not compile.
		if (!shader.isCompiled())
			throw new GdxRuntimeException(shader.getLog());
		else
			Gdx.app.log("DepthShader", "shader compiled successfully!");

		// The uniform locations are looked up once here and reused by every later begin and
		// render.
		u_projTrans = shader.getUniformLocation("u_projTrans");
		u_worldTrans = shader.getUniformLocation("u_worldTrans");
	}
	
	/**
	 * Must be called before begin, which reads camera.combined.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	@Override
	public void render(Renderable item) {
		shader.setUniformMatrix(u_worldTrans, item.worldTransform);
		item.meshPart.render(shader);

	}

	/**
	 * The sceneCamera argument is ignored: the projection always comes from the camera given to
	 * setCamera.
	 */
	@Override
	public void begin(Camera sceneCamera, RenderContext data) {
		shader.bind();
		shader.setUniformMatrix(u_projTrans, camera.combined);
	}

	@Override
	public int compareTo(Shader other) {
		return 0;
	}
}
