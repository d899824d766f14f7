package shadow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.scene.SceneSettings;

import app.render.core.Camera;
import app.render.core.LightCamera;

import app.render.batch.RenderContext;
import app.render.batch.Shader;

import app.render.data.RenderData;

import app.render.material.TextureAttribute;

import app.render.planet.ShaderSources;

/**
 * Depth pass for ring geometry. Unlike DepthShader it samples a diffuse texture and sets a blend
 * flag.
 */
public class DepthRingsShader implements Shader {
	ShaderProgram shader;
	LightCamera camera;
	int u_projTrans;
	int u_worldTrans;
	int u_diffuse;
	int u_blend;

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
	
	public void setSpread(float spread){
		// No effect.
	}
	
	public void setBias(float bias){
		// No effect.
	}
	
	public void setSlope(float slope){
		// No effect.
	}

	@Override
	public void init() {

		// Both sources follow SceneSettings.showGrain: asset files when it is set, embedded
		// ShaderSources strings otherwise. The vertex and fragment stages therefore always come
		// from the same set.
		String vert = SceneSettings.showGrain ? Gdx.e.internal(
				"shadow_shaders/new_depthmap_rings_vs.glsl").readString()
				: ShaderSources.DEPTH_RINGS_VERTEX;
		String frag = SceneSettings.showGrain ? Gdx.e.internal(
				"shadow_shaders/new_depthmap_rings_ps.glsl").readString()
				: ShaderSources.DEPTH_RINGS_FRAGMENT;

		shader = new ShaderProgram(vert, frag);

		// If this check fails, init throws and the uniform lookups below never run.
		if (!shader.R())
			throw new GdxRuntimeException(shader.N());
		else
			Gdx.a.log("DepthRingsShader", "shader compiled successfully!");

		// Locations are looked up once here and reused by every begin and render call.
		u_projTrans = shader.P("u_projTrans");
		u_worldTrans = shader.P("u_worldTrans");
		u_diffuse = shader.P("u_diffuse");
		u_blend = shader.P("u_blend");
		new Matrix4();
	}
	
	/**
	 * Must be called before begin, which reads camera.f. A null camera fails there.
	 */
	public void setCamera(LightCamera camera) {
		this.camera = camera;
	}

	@Override
	public void render(RenderContext item) {
		shader.V(u_worldTrans, item.a);

		// The texture attribute is optional. Without it nothing is done here, but u_diffuse is
		// still set below.
		TextureAttribute attr = (TextureAttribute) item.c.m(app.render.material.TextureAttribute.k);
		if (attr != null)
			attr.e.b.f(0);

		// Unit 0, the same value passed to f(0) above.
		shader.j0(u_diffuse, 0);
		item.b.b(shader);
	}

	@Override
	public void begin(Camera sceneCamera, RenderData data) {
		shader.j();
		shader.V(u_projTrans, camera.f);
		// Read on every begin, so a change to showCorona applies on the next pass without calling
		// init again.
		shader.j0(u_blend, SceneSettings.showCorona ? 1 : 0);
	}
}
