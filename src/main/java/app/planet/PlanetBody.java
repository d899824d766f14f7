package app.planet;

import app.effects.AsteroidBelt;
import app.render.planet.AtmosphereEarthShader;
import app.render.planet.AtmosphereShader;
import app.render.planet.PolarRingsEffect;
import app.render.planet.PostProcessingShaders;
import app.scene.SceneSettings;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import scenery.SceneAssetManager;
import scenery.SceneTextureLoader;
import shadow.ShadowMap;

/**
 * Base for planets: the constructor loads the shared textures and builds the atmosphere and ring
 * renderers from SceneSettings. Subclasses add the surface shader after it returns.
 */
public abstract class PlanetBody
{

	public PlanetBody(final SceneAssetManager assetManager, final Mesh quadMesh, final ShadowMap shadowMap, final PostProcessingShaders resources)
	{
		this.assetManager = assetManager;
		this.quadMesh = quadMesh;
		this.shadowMap = shadowMap;
		this.resources = resources;
		// This runs inside the base constructor, before any subclass field initialisers.
		// Subclasses therefore read dayTexture, normalTexture and fallbackTexture only after
		// super() returns.
		initPlanet();
	}

	private void initPlanet()
	{
		final Model sphereModel = assetManager.getAssetManager().get(SceneSettings.sphereModelPath, Model.class);

		planet = new BodyInstance(sphereModel, "planet");
		// The planet is scaled by 0.1 and the atmosphere shell by 0.12, so the shell sits 20%
		// outside the surface.
		planet.transform.scl(0.1f);

		loadTextures();

		// Only one of earthAtmosphereShader and atmosphereShader is ever created. Both paths do nothing unless
		// showAtmosphere is set, in which case atmosphere stays null.
		if (SceneSettings.denseAtmosphere)
		{
			createEarthAtmosphere(sphereModel);
		}
		else
		{
			createAtmosphere(sphereModel);
		}

		// This runs last so the ring mode matches the current settings. Ring setup does not depend
		// on the textures loaded above.
		updateRenderers();
	}
	public void dispose()
	{
		if(atmosphereShader != null)
		{
			atmosphereShader.dispose();
			atmosphereShader = null;
		}

		if(earthAtmosphereShader != null)
		{
			earthAtmosphereShader.dispose();
			earthAtmosphereShader = null;
		}

		// Only shaders and effects are released here. Textures come from the asset manager and are
		// not disposed by this class.
		disposeAsteroidBelt();

		disposeRings();
	}
	public void render(ModelBatch batch, Camera cam)
	{
		// The asteroid belt and the ring mesh never exist together, because updateRenderers removes
		// one before creating the other. The null check below repeats that rule.
		if (this.asteroidBelt != null)
		{
			this.asteroidBelt.update(cam);
			this.asteroidBelt.render(batch);
		}


		// atmosphere is always assigned whenever atmosphereShader or earthAtmosphereShader is non-null, so the
		// short-circuit keeps isVisible off a null instance.
		if (atmosphereShader != null && this.atmosphere.isVisible(cam))
			batch.render(atmosphere, atmosphereShader);

		if (earthAtmosphereShader != null && this.atmosphere.isVisible(cam))
			batch.render(atmosphere, earthAtmosphereShader);

		if (this.asteroidBelt == null && ringsFront != null && ringsFront.isVisible(cam))
			batch.render(ringsFront, ringShader);

	}

	/**
	 * Textures, ring mode and the atmosphere's colours are refreshed here. The atmosphere and cloud
	 * shaders are only built once, in the constructor.
	 */
	public void reload()
	{
		loadTextures();
		if (atmosphereShader != null)
		{
			atmosphere.materials.get(0).set(new ColorAttribute(ColorAttribute.Diffuse, SceneSettings.atmosphereColor));
			atmosphere.materials.get(0).set(new ColorAttribute(ColorAttribute.Specular, SceneSettings.atmosphereSpecularColor));
		}
		updateRenderers();
	}
	public void updateRings(float dt)
	{
		// ringsFront is null whenever rings are disabled or replaced by the asteroid belt.
		if (ringsFront != null)
		{
			ringsFront.transform.idt();
			// The scale is ringsSize / 42.5; for example, ringsSize 85 gives 2.
			ringsFront.transform.scl(SceneSettings.ringsSize / 42.5f);
			ringsFront.transform.rotate(1, 0, 0, SceneSettings.ringsRotationX);
			ringsFront.transform.rotate(0, 0, 1, SceneSettings.ringsRotationZ);
			// Only the front ring gets this term, sceneTime × ringsOrbitSpeed × 3.5. ringsBack keeps the
			// transform set in updateRingTransform.
			ringsFront.transform.rotate(0, 1, 0, (SceneSettings.sceneTime * SceneSettings.ringsOrbitSpeed) * 3.5f);
		}
	}

	public BodyInstance planet;

	public BodyInstance ringsFront;
	public BodyInstance ringsBack;
	public AsteroidBelt asteroidBelt;
	/**
	 * Both instances use the label "rings". Their models are owned by the asset manager, while the
	 * ring shader is owned here.
	 */
	private void createRings()
	{
		ringsFront = new BodyInstance(assetManager.getAssetManager().get(SceneSettings.ringsModelPath, Model.class), "rings");
		ringShader = new PolarRingsEffect();
		ringShader.init();

		ringsBack = new BodyInstance(assetManager.getAssetManager().get(SceneSettings.ringsShadowModelPath, Model.class), "rings");
	}
	/**
	 * Repeat calls do nothing further once the fields are null. The ring models themselves stay in
	 * the asset manager.
	 */
	private void disposeRings()
	{
		ringsFront = null;
		if (ringShader != null)
		{
			ringShader.dispose();
			ringShader = null;
		}

		ringsBack = null;
	}

	private void disposeAsteroidBelt()
	{
		if (asteroidBelt == null)
			return;
		asteroidBelt.dispose();
		asteroidBelt = null;
	}

	protected BodyInstance atmosphere;
	public static Texture mirrorNormalMap;
	public static Texture compareNormalMap;
	protected AtmosphereShader atmosphereShader;
	protected AtmosphereEarthShader earthAtmosphereShader;
	protected PolarRingsEffect ringShader;

	/**
	 * Requires ringsFront, ringsBack and ringShader to be non-null. updateRenderers only calls this
	 * after createRings.
	 */
	private void configureRings()
	{
		final float ringsOrbitSpeed = SceneSettings.ringsOrbitSpeed;
		final Color ringRgb = SceneSettings.ringColor;

		final Texture ringTexture = assetManager.getTexture(SceneTextureLoader.TextureFolder.RINGS.getPath(SceneSettings.ringsKey, "png"));
		ringTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		ringTexture.setWrap(TextureWrap.ClampToEdge, TextureWrap.Repeat);

		// The material is cleared first so that blending or the second texture from an earlier
		// configure does not survive when its flag is turned off.
		ringsFront.materials.get(0).clear();
		if (SceneSettings.ringsAdditive)
			ringsFront.materials.get(0).set(new BlendingAttribute(GL20.GL_ONE, GL20.GL_ONE));
		else // blended too, so the batch draws them after the planet, over it
			ringsFront.materials.get(0).set(new BlendingAttribute());

		ringsFront.materials.get(0).set(new TextureAttribute(TextureAttribute.Diffuse, ringTexture));
		Texture bumpMap = null;
		if (SceneSettings.ringsRelief)
		{
			resources.normalMapGenerator.setInput(ringTexture);
			bumpMap = resources.normalMapGenerator.process(quadMesh);
			bumpMap.setWrap(TextureWrap.ClampToEdge, TextureWrap.Repeat);
			ringsFront.materials.get(0).set(new TextureAttribute(TextureAttribute.Specular, bumpMap));
		}
		ringShader.shadowMap = shadowMap;
		// ringSunStrength and ringAmbientLight are instance fields, so a change takes effect on the next
		// reload.
		ringShader.sunStrength = ringSunStrength;
		ringShader.ambientLight = ringAmbientLight;
		ringShader.orbitSpeed = ringsOrbitSpeed;
		ringShader.setColor(ringRgb.r, ringRgb.g, ringRgb.b);
		// Boolean settings are passed to the shader as 1 or 0.
		ringShader.diffuseLighting = SceneSettings.ringsDiffuseLight ? 1 : 0;
		ringShader.bumpMapOn = SceneSettings.ringsRelief ? 1 : 0;
		ringShader.glintOn = SceneSettings.ringsVertexSpecular ? 1 : 0;
		ringShader.lightFlipped = SceneSettings.ringsRotationX < 0;
		ringShader.additiveOn = SceneSettings.ringsAdditive ? 1 : 0;

		shadowMap.setShadowParams(ringsOrbitSpeed, 0, 0);

		updateRingTransform();
	}
	protected float ringSunStrength = 0.35f;
	protected float ringAmbientLight = 0.5f;
	private void createAtmosphere(Model sphereModel)
	{
		if (!SceneSettings.showAtmosphere)
			return;
		atmosphere = new BodyInstance(sphereModel);
		atmosphere.materials.get(0).set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
		atmosphere.transform.scl(0.12f);

		atmosphereShader = new AtmosphereShader();
		atmosphereShader.init();
		atmosphereShader.setLightPosition(SceneSettings.sunPosition);

		Texture atmosphereTexture = assetManager.getSceneLoader().getTextureWithExtension(SceneTextureLoader.TextureFolder.ATMOSPHERE, SceneSettings.atmosphereGradient, "png");
		if (atmosphereTexture != null)
		{
			atmosphereTexture.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
			atmosphereTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// useTexture tells the shader whether the atmosphere texture attribute holds a loaded
			// texture.
			atmosphereShader.useTexture = true;
		}
		else
			atmosphereShader.useTexture = false;
		atmosphere.materials.get(0).set(new TextureAttribute(TextureAttribute.Diffuse, atmosphereTexture));
		atmosphere.materials.get(0).set(new ColorAttribute(ColorAttribute.Diffuse, SceneSettings.atmosphereColor));

		atmosphere.materials.get(0).set(new ColorAttribute(ColorAttribute.Specular, SceneSettings.atmosphereSpecularColor));
		// For example, atmosphereHeight 5 gives 0.5, so the surface radius is 6.75 and the
		// atmosphere radius 9.75. The gap between them is always 3.
		float atmosphereAltitude = SceneSettings.atmosphereHeight / 10f;
		atmosphereShader.setSurfaceRadius(6.25f + atmosphereAltitude);
		atmosphereShader.setAtmosphereRadius(atmosphereAltitude + 9.25f);

	}
	private void createEarthAtmosphere(final Model sphereModel)
	{
		if (!SceneSettings.showAtmosphere)
			return;
		atmosphere = new BodyInstance(sphereModel);
		atmosphere.materials.get(0).set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
		earthAtmosphereShader = new AtmosphereEarthShader();
		earthAtmosphereShader.init();
		earthAtmosphereShader.shadowMap = shadowMap;
	}

	protected SceneAssetManager assetManager;
	protected Mesh quadMesh;
	protected ShadowMap shadowMap;
	protected PostProcessingShaders resources;

	/**
	 * There are three modes. With showRings off, nothing is built. With it on and
	 * asteroidBelt off, the ring mesh is used. With both on, the asteroid belt is used.
	 */
	private void updateRenderers()
	{
		if (!SceneSettings.showRings)
		{
			disposeAsteroidBelt();
			disposeRings();
		}
		else if(!SceneSettings.asteroidBelt)
		{
			disposeAsteroidBelt();

			// The ring instances are kept across reloads and only reconfigured.
			if(ringsFront == null)
				createRings();

			configureRings();
		}
		else
		{
			disposeRings();

			// An existing effect is kept as it is; it is not rebuilt.
			if (asteroidBelt != null)
				return;
			asteroidBelt = new AsteroidBelt(assetManager, shadowMap);
		}
	}
	/**
	 * This applies the same scale and rotations as the front ring, without the gyro term.
	 */
	private void updateRingTransform()
	{
		ringsBack.transform.idt();
		ringsBack.transform.scl(SceneSettings.ringsSize / 42.5f);
		ringsBack.transform.rotate(1, 0, 0, SceneSettings.ringsRotationX);
		ringsBack.transform.rotate(0, 0, 1, SceneSettings.ringsRotationZ);
	}
	public Texture dayTexture;
	public Texture normalTexture;
	public Texture nightTexture;
	public Texture fallbackTexture;
	private void loadTextures()
	{
		fallbackTexture = assetManager.getSceneLoader().getBlackTexture();
		dayTexture = assetManager.getSceneLoader().getDefaultFolderTexture(SceneTextureLoader.TextureFolder.DAYTIME);
		dayTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		if (SceneSettings.useNormalMaps)
		{
			normalTexture = assetManager.getSceneLoader().getDefaultFolderTexture(SceneTextureLoader.TextureFolder.NORMAL);
			// Compare mode needs an external normal map and fails immediately without one.
			if (normalTexture == null && SceneSettings.compareNormalMaps)
				throw new RuntimeException("CompareNormalMaps mode: Nothing to compare! There is no external normal map");
			if (SceneSettings.compareNormalMaps)
			{
				// comparison normal map generated from the day texture, next to the external one
				resources.normalMapGenerator.setInput(dayTexture);
				// Both compare maps are static, so the last planet to load them sets them for
				// every instance.
				compareNormalMap = resources.normalMapGenerator.process(quadMesh);
				compareNormalMap.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);

				mirrorNormalMap = normalTexture;
				mirrorNormalMap.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);
			}
			// When no normal map file exists, one is derived from the day texture. With useNormalMaps
			// off, normalTexture keeps its previous value, which is null on first load.
			if (normalTexture == null)
			{
				resources.normalMapGenerator.setInput(dayTexture);
				normalTexture = resources.normalMapGenerator.process(quadMesh);
			}
		}
	}
}
