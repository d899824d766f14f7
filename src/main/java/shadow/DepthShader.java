package shadow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.scene.SceneSettings;

import app.render.core.Camera;

import app.render.batch.RenderContext;
import app.render.batch.Shader;

import app.render.data.RenderData;

import app.render.planet.ShaderSources;

/**
 * Depth pass for plain geometry. It uses only the projection and world matrices.
 */
public class DepthShader implements Shader {
	ShaderProgram shader;
	app.render.core.Camera camera;
	int u_projTrans;
	int u_worldTrans;

	@Override
	public boolean canRender(RenderContext item) {
		return true;
	}

	@Override
	public void end() {
		shader.c();
	}

	@Override
	public void dispose() {
		shader.dispose();
	}

	@Override
	public void init() {

		// Both sources follow SceneSettings.showGrain, so the two stages always come from the same
		// set.
		String vert = SceneSettings.showGrain ? Gdx.e.internal(
				"shadow_shaders/depthmap_vs.glsl").readString()
				: ShaderSources.DEPTH_VERTEX;
		String frag = SceneSettings.showGrain ? Gdx.e.internal(
				"shadow_shaders/depthmap_ps.glsl").readString()
				: ShaderSources.DEPTH_FRAGMENT;

		shader = new ShaderProgram(vert, frag);

		if (!shader.R())
			throw new GdxRuntimeException(shader.N());
		else
			Gdx.a.log("DepthShader", "shader compiled successfully!");

		u_projTrans = shader.P("u_projTrans");
		u_worldTrans = shader.P("u_worldTrans");
	}
	
	/**
	 * Must be called before begin, which reads camera.f.
	 */
	public void setCamera(app.render.core.Camera camera) {
		this.camera = camera;
	}

	@Override
	public void render(RenderContext item) {
		shader.V(u_worldTrans, item.a);
		item.b.b(shader);

	}

	@Override
	public void begin(Camera sceneCamera, RenderData data) {
		// sceneCamera is ignored. The projection always comes from the camera given to setCamera.
		shader.j();
		shader.V(u_projTrans, camera.f);
	}
}
