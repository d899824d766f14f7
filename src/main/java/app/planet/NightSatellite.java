/*
 * A moon-like satellite drawn with MoonShader from day, night and normal textures. The constructor
 * and reload place it with a zero orbit step at the current angle. Each update lets the base class
 * advance the orbit, then points the shader's light vector from the position relative to the sun.
 */
package app.planet;

import app.render.planet.MoonShader;
import app.render.planet.PostProcessingShaders;
import app.scene.SceneSettings;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;
import scenery.SceneAssetManager;
import scenery.SceneTextureLoader;
import shadow.ShadowMap;

public class NightSatellite extends Satellite
{
	private MoonShader shader;
	Texture nightTexture;

	public NightSatellite(SceneAssetManager assets, ShadowMap shadow, Mesh quadMesh, PostProcessingShaders resources)
	{
		super(assets, quadMesh, resources);
		shader = new MoonShader();
		shader.init();
		shader.shadowMap = shadow;

		loadModel(SceneSettings.satelliteKey);
		// A zero step builds the transform at the current orbit angle without moving it.
		super.advanceOrbit(0);
	}

	@Override
	public void releaseResources()
	{
		super.releaseResources();
		if(shader != null)
		{
			shader.dispose();
			shader = null;
		}
	}

	@Override
	public void render(ModelBatch batch)
	{
		// userData is null here, so the visibility test includes the anchor offset.
		if(instance.isVisible(batch.getCamera()))
		{
			batch.render(instance, shader);
		}
	}

	@Override
	public void reload()
	{
		loadModel(SceneSettings.satelliteKey);
		// A moon with no orbital speed is placed only here and in the constructor (its size and distance).
		super.advanceOrbit(0);
	}

	@Override
	public void update(float dt)
	{
		// The base update ignores its argument and steps by sceneTimeStep, and only does so when
		// satelliteOrbitSpeed is nonzero.
		super.update(0);

		Vector3 fromSun = instance.transform.getTranslation(scratch);
		fromSun.sub(SceneSettings.sunPosition);
		// Dividing by |z| makes the z component ±1 and keeps which side of the sun the moon is on;
		// for example, (3, y, −2) gives (1.5, 0, −1).
		float dist = Math.abs(fromSun.z);
		float x = fromSun.x / dist;
		float z = fromSun.z / dist;
		// The y component is zeroed, so the light always lies in the horizontal plane.
		shader.lightVector.set(x, 0, z);
	}

	public void loadModel(String path)
	{
		colorTexture = assets.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.DAYTIME, path);
		nightTexture = assets.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.NIGHTTIME, path);
		normalTexture = assets.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.NORMAL, path);

		if(normalTexture == null)
		{
			resources.normalMapGenerator.setInput(colorTexture);
			// A normal map is derived from the colour texture when no normal-map file exists.
			normalTexture = resources.normalMapGenerator.process(quadMesh);
		}

		shader.setTextures(colorTexture, nightTexture, normalTexture);
	}
}
