/*
 * A satellite drawn with AsteroidShader that tumbles about a random axis while it orbits. Each
 * update lets the base class rebuild the orbit transform, then applies the accumulated spin on top
 * of it. It then derives a light direction from the position relative to the sun and turns that
 * direction back by the spin.
 */
package app.planet;

import app.render.planet.AsteroidShader;
import app.render.planet.PostProcessingShaders;
import app.scene.SceneSettings;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import scenery.SceneAssetManager;
import scenery.SceneTextureLoader;
import shadow.ShadowMap;

public class ModelSatellite extends Satellite
{
	private AsteroidShader shader;
	float axisX, axisY, axisZ;
	float spinAngle;

	public ModelSatellite(SceneAssetManager assets, ShadowMap shadow, Mesh quadMesh, PostProcessingShaders resources)
	{
		super(assets, quadMesh, resources);
		shader = new AsteroidShader();
		shader.init();
		shader.shadowMap = shadow;

		// With non-null userData, isVisibleWithin tests the translation without adding the anchor
		// offset.
		instance.userData = "1";
		loadModel(SceneSettings.satelliteKey);

		// Each axis component lies in [0, 1], so the spin axis points into the positive octant.
		axisX = MathUtils.random(0f, 1f);
		axisY = MathUtils.random(0f, 1f);
		axisZ = MathUtils.random(0f, 1f);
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
		if(instance.isVisible(batch.getCamera()))
		{
			batch.render(instance, shader);
		}
	}

	@Override
	public void reload()
	{
		// Only the textures are reloaded; the model instance stays as it was created.
		loadModel(SceneSettings.satelliteKey);
	}

	@Override
	public void update(float dt)
	{
		super.update(dt);
		// For example, satelliteRotationSpeed 0.0004 with sceneTimeStep 1 changes the angle by −1 per update. The
		// accumulated angle is never wrapped.
		float spin = -SceneSettings.satelliteRotationSpeed * 2500;
		spinAngle += spin * SceneSettings.sceneTimeStep;
		// advanceOrbit has just reset the transform, so the total angle, not a per-frame step, is
		// applied each time.
		instance.transform.rotate(axisX, axisY, axisZ, spinAngle );

		// scratch is reused as the output vector, so its earlier value is overwritten here.
		Vector3 fromSun = instance.transform.getTranslation(scratch);
		fromSun.sub(SceneSettings.sunPosition);
		float dist = fromSun.z;
		float x = fromSun.x / dist;
		// Dividing by z makes the z component 1; for example, (4, y, 2) gives (2, 0, 1).
		float z = fromSun.z / dist;
		shader.lightDirection.set(x, 0, z);

		// Turning by the same angle about the negated axis reverses the model's spin for the light
		// vector.
		shader.lightDirection.rotate(spinAngle, -axisX, -axisY, -axisZ);
	}

	public void loadModel(String path)
	{
		colorTexture = assets.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.DAYTIME, path);
		normalTexture = assets.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.NORMAL, path);

		// With no normal-map file, a normal map is generated from the colour texture.
		if(normalTexture == null)
		{
			resources.normalMapGenerator.setInput(colorTexture);
			normalTexture = resources.normalMapGenerator.process(quadMesh);
		}

		shader.setTextures(colorTexture, normalTexture);
	}

}
