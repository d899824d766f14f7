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
	private MoonShader model;
	Texture nightTexture;

	public NightSatellite(SceneAssetManager assets, ShadowMap shadow, Mesh environment, PostProcessingShaders resources)
	{
		super(assets, environment, resources);
		model = new MoonShader();
		model.init();
		model.shadowMap = shadow;

		loadModel(SceneSettings.satelliteKey);
		// Places the instance at its starting angle so it can be drawn before the first update.
		super.advanceOrbit(0);
	}

	@Override
	public void releaseResources()
	{
		super.releaseResources();
		if(model != null)
		{
			model.dispose();
			model = null;
		}
	}

	@Override
	public void render(ModelBatch camera)
	{
		if(instance.isVisible(camera.getCamera()))
		{
			camera.render(instance, model);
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

		Vector3 originVect = instance.transform.getTranslation(transform);
		originVect.sub(SceneSettings.sunPosition);
		// The divisor here is an absolute value, so the sign of both terms follows the vector
		// itself.
		float dist = Math.abs(originVect.z);
		float x = originVect.x / dist;
		float y = originVect.z / dist;
		model.lightVector.set(x, 0, y);
	}

	public void loadModel(String path)
	{
		colorTexture = assets.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.DAYTIME, path);
		nightTexture = assets.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.NIGHTTIME, path);
		normalTexture = assets.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.NORMAL, path);

		// When no normal map exists for the label, one is derived from the colour texture.
		if(normalTexture == null)
		{
			resources.sprite.setInput(colorTexture);
			normalTexture = resources.sprite.process(environment);
		}

		model.setTextures(colorTexture, nightTexture, normalTexture);
	}
}
