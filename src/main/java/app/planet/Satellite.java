/*
 * Base for bodies that orbit the planet in the XZ plane. The constructor starts the angle at
 * satelliteStartAngle and builds the instance from the satellite model, or from the sphere model
 * when none exists. Subclasses add shaders, textures, render and reload. advanceOrbit rebuilds the
 * transform from identity on each call, while computeTransform lays out the instance differently,
 * with a ±35° offset and another scale.
 */
package app.planet;

import app.render.planet.PostProcessingShaders;
import app.scene.SceneSettings;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import scenery.SceneAssetManager;

public abstract class Satellite
{
	/**
	 * Subclasses use this as the output of getTranslation, and update resets it to (1, 0, 0).
	 */
	protected Vector3 scratch;
	protected float orbitAngle;
	protected SceneAssetManager assets;
	protected Mesh quadMesh;
	protected PostProcessingShaders resources;
	protected Texture colorTexture;
	protected Texture normalTexture;
	protected BodyInstance instance;

	public Satellite(SceneAssetManager assets, Mesh quadMesh, PostProcessingShaders resources)
	{
		this.assets = assets;
		this.quadMesh = quadMesh;
		this.resources = resources;
		this.orbitAngle = SceneSettings.satelliteStartAngle;
		this.scratch = new Vector3();

		createInstance();
	}

	public abstract void render(ModelBatch batch);

	public abstract void reload();

	/**
	 * Falls back to the sphere model when no file exists for satelliteKey. hasModel compares against
	 * this fallback path.
	 */
	public static String getModelPath()
	{
		final String path = "models/satellites/" + SceneSettings.satelliteKey + ".g3db";
		if(!SceneAssetManager.fileExists(path))
			return "models/satellites/sphere.g3db";
		return path;
	}

	public static boolean hasModel()
	{
		final String path = getModelPath();
		return !path.equals("models/satellites/sphere.g3db");
	}
	private void createInstance()
	{
		// The model must already be loaded in the asset manager for this get to succeed.
		instance = new BodyInstance(assets.getAssetManager().get(getModelPath(), Model.class), "satellite");
	}
	public void releaseResources()
	{

	}

	public BodyInstance getInstance()
	{
		return instance;
	}

	public Vector3 computeTransform()
	{
		// The sign of the ±35 offset follows the direction of satelliteOrbitSpeed.
		final float radialOffset = (SceneSettings.satelliteOrbitSpeed < 0) ? -35 : 35;
		final float dip = orbitAngle + radialOffset;

		final float base = SceneSettings.satelliteDistance;
		final int slope = SceneSettings.satelliteSize;
		// For example, distance 100 and size 10 give 100 + 10 / 2 = 105.
		final float scalar = base + (slope / (1 + 0.1f * slope));

		instance.transform.idt();
		instance.transform.scl(scalar);
		// Translating after scaling multiplies the unit-circle offset by the scalar.
		instance.transform.translate(MathUtils.cosDeg(dip), 0, MathUtils.sinDeg(dip));

		// This last scale shrinks only the model geometry; the translation is already set.
		instance.transform.scl(0.0025f);

		// A new vector is returned on each call.
		return instance.transform.getTranslation(new Vector3());
	}

	public Vector3 getPosition()
	{
		return instance.transform.getTranslation(new Vector3());
	}

	public float getOrbitAngle()
	{
		return orbitAngle;
	}

	protected void advanceOrbit(float dt)
	{
		orbitAngle += (SceneSettings.satelliteOrbitSpeed * dt);

		// Wrapping resets to 0 rather than subtracting 360, so any overshoot is lost; for example,
		// 359 + 5 becomes 0.
		if(orbitAngle > 360)
			orbitAngle = 0;
		if(orbitAngle < 0)
			orbitAngle = 360;

		instance.transform.idt();
		// The translation ends up as distance × (cos, 0, sin) of the angle; for example, distance
		// 50 at 90° gives (0, 0, 50).
		instance.transform.scl(SceneSettings.satelliteDistance);

		float alpha = MathUtils.degreesToRadians * orbitAngle;
		instance.transform.translate((float)Math.cos(alpha), 0, (float)Math.sin(alpha));

		// This scale is applied after the translation, so it sizes the mesh without moving it.
		instance.transform.scl(0.0001f * SceneSettings.satelliteSize);
	}

	public void update(float dt)
	{
		// The step is sceneTimeStep and dt is not used. ModelSatellite always advances, while other
		// satellites advance only when satelliteOrbitSpeed is nonzero.
		if(SceneSettings.satelliteOrbitSpeed != 0 || this instanceof ModelSatellite)
			advanceOrbit(SceneSettings.sceneTimeStep);

		scratch.set(1, 0, 0);
	}
}
