/*
 * Draws an Earth-like planet with PlanetShader, optionally with a generated cloud layer and a
 * lightning effect whose textures are handed to the shader each frame. configure chooses textures
 * and effects from SceneSettings and runs both at construction and on reload. updateRings renders
 * clouds and lightning into their own targets outside the batch, so it has to run before render
 * for the shader to sample current images. render puts the base atmosphere, ring and belt drawing
 * and the planet inside a single batch begin/end under pass state 2, then resets the state to 0.
 */
package app.planet;

import render.RenderState;
import app.render.aurora.LightningEffect;
import app.render.planet.PlanetShader;
import app.render.planet.PostProcessingShaders;
import app.scene.SceneSettings;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import scenery.SceneAssetManager;
import scenery.SceneTextureLoader;
import shadow.ShadowMap;

public class EarthPlanet extends PlanetBody
{
	public PlanetShader planetShader;

	private Texture cloudTexture;
	private Texture specularTexture;
	CloudLayer cloudLayer;
	private Texture noiseTexture;
	LightningEffect lightning;

	public EarthPlanet(SceneAssetManager assetManager, Mesh quadMesh, ShadowMap shadowMap, PostProcessingShaders resources)
	{
		super(assetManager, quadMesh, shadowMap, resources);

		// The base constructor has already loaded the textures, so configure can only run once
		// this shader exists, because configure calls its setters.
		planetShader = new PlanetShader();
		planetShader.init();
		planetShader.shadowMap = shadowMap;

		configure();
	}


	@Override
	public void dispose()
	{
		// The base class first releases the atmosphere shaders, the asteroid belt and the rings.
		super.dispose();

		if(planetShader != null)
		{
			planetShader.dispose();
			planetShader = null;
		}

		if(lightning != null)
		{
			lightning.dispose();
			lightning = null;
		}

		if(cloudLayer != null)
		{
			cloudLayer.dispose();
			cloudLayer = null;
		}
	}
	@Override
	public void render(final ModelBatch batch, final Camera cam)
	{
		RenderState.setPassState(batch, 2);

		batch.begin(cam);
		super.render(batch, cam);
		// The sphere test uses the planet's radius times the 0.1 scale applied in the base class.
		if (planet.isVisible(cam))
			batch.render(planet, planetShader);

		batch.end();

		RenderState.setPassState(batch, 0);
	}

	@Override
	public void reload()
	{
		super.reload();

		// The base reload refreshes the day and normal textures first, so configure passes the new
		// ones to the shader.
		configure();
	}

	@Override
	public void updateRings(float dt)
	{
		super.updateRings(dt);

		if(cloudLayer != null)
		{
			// This draws into the cloud framebuffer and leaves blending off, which is why it
			// happens here rather than inside the batch.
			cloudLayer.render();
			planetShader.setCloudsTexture(cloudLayer.getTexture());
		}

		if (lightning != null)
		{
			lightning.render();
			planetShader.setLightningTexture(lightning.getTexture());
		}
	}

	/**
	 * Returns the generated texture when the cloud generator is active, and otherwise the static
	 * texture, which may be null.
	 */
	public Texture getCloudTexture()
	{
		if (cloudLayer != null)
			return cloudLayer.getTexture();

		return cloudTexture;
	}
	public PlanetShader getPlanetShader()
	{
		return planetShader;
	}
	public void configure()
	{
		nightTexture = assetManager.getSceneLoader().getDefaultFolderTexture(SceneTextureLoader.TextureFolder.NIGHTTIME);
		specularTexture = assetManager.getSceneLoader().getDefaultFolderTexture(SceneTextureLoader.TextureFolder.SPEC);
		// A static cloud texture is used only when enableClouds is on and the generator is off; in
		// every other case the loader has released it.
		if (!SceneSettings.dynamicCloudsMode && SceneSettings.enableClouds)
		{
			cloudTexture = assetManager.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.CLOUDS, SceneSettings.cloudTexture);
			if (cloudTexture != null)
				cloudTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		else
			cloudTexture = null;

		// cloudTexture may be null here; fallbackTexture is also supplied.
		planetShader.setTextures(dayTexture, nightTexture, cloudTexture, normalTexture, specularTexture, fallbackTexture);
		if (SceneSettings.animateStaticClouds)
		{
			noiseTexture = assetManager.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.TEXTURES, SceneSettings.generalNoiseKey);
			planetShader.setNoiseTexture(noiseTexture);
		}
		else
			planetShader.setNoiseTexture(null);

		if (SceneSettings.dynamicCloudsMode && SceneSettings.enableClouds) // generate cloud layer instead.
		{
			// An existing layer is kept; only its speed and blend are recomputed, and its noise
			// texture and size stay as first created.
			if (cloudLayer == null)
				cloudLayer = new CloudLayer(assetManager, quadMesh);
			else
				cloudLayer.updateParameters();
		}
		else
		{
			if(cloudLayer != null)
				cloudLayer.dispose();
			cloudLayer = null;
		}

		// install lightning effect
		if (!SceneSettings.enableClouds || !SceneSettings.enableLightning)
		{
			if(lightning != null)
				lightning.dispose();
			lightning = null;
		}
		else
		{
			// Lightning exists only while both enableClouds and enableLightning are set, and an existing
			// effect is kept across reloads.
			if(lightning == null)
				lightning = new LightningEffect(assetManager, quadMesh, resources);

		}


	}
}
