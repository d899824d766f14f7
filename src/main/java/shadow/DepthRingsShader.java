package shadow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.scene.SceneSettings;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.PerspectiveCamera;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

import app.render.planet.ShaderSources;

/**
 * Depth pass for ring geometry. Unlike DepthShader it samples a diffuse texture and sets a blend
 * flag.
 */
public class DepthRingsShader implements Shader {
	ShaderProgram shader;
	PerspectiveCamera camera;
	int u_projTrans;
	int u_worldTrans;
	int u_diffuse;
	int u_blend;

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

		// Both sources follow SceneSettings.shadersFromFiles: asset files when it is set, embedded
		// ShaderSources strings otherwise. The vertex and fragment stages therefore always come
		// from the same set.
		String vert = SceneSettings.shadersFromFiles ? Gdx.files.internal(
				"shadow_shaders/new_depthmap_rings_vs.glsl").readString()
				: ShaderSources.DEPTH_RINGS_VERTEX;
		String frag = SceneSettings.shadersFromFiles ? Gdx.files.internal(
				"shadow_shaders/new_depthmap_rings_ps.glsl").readString()
				: ShaderSources.DEPTH_RINGS_FRAGMENT;

		shader = new ShaderProgram(vert, frag);

		// If this check fails, init throws and the uniform lookups below never run.
		if (!shader.isCompiled())
			throw new GdxRuntimeException(shader.getLog());
		else
			Gdx.app.log("DepthRingsShader", "shader compiled successfully!");

		// Locations are looked up once here and reused by every begin and render call.
		u_projTrans = shader.getUniformLocation("u_projTrans");
		u_worldTrans = shader.getUniformLocation("u_worldTrans");
		u_diffuse = shader.getUniformLocation("u_diffuse");
		u_blend = shader.getUniformLocation("u_blend");
		new Matrix4();
	}
	
	/**
	 * Must be called before begin, which reads camera.combined. A null camera fails there.
	 */
	public void setCamera(PerspectiveCamera camera) {
		this.camera = camera;
	}

	@Override
	public void render(Renderable item) {
		shader.setUniformMatrix(u_worldTrans, item.worldTransform);

		// The texture attribute is optional. Without it nothing is done here, but u_diffuse is
		// still set below.
		TextureAttribute attr = (TextureAttribute) item.material.get(TextureAttribute.Diffuse);
		if (attr != null)
			attr.textureDescription.texture.bind(0);

		// Unit 0, the same value passed to bind(0) above.
		shader.setUniformi(u_diffuse, 0);
		item.meshPart.render(shader);
	}

	@Override
	public void begin(Camera sceneCamera, RenderContext data) {
		shader.bind();
		shader.setUniformMatrix(u_projTrans, camera.combined);
		// Read on every begin, so a change to ringsAdditive applies on the next pass without calling
		// init again.
		shader.setUniformi(u_blend, SceneSettings.ringsAdditive ? 1 : 0);
	}

	@Override
	public int compareTo(Shader other) {
		return 0;
	}
}
