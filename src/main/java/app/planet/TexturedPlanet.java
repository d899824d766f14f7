/*
 * Draws a planet with GasGiantShader, fed the base class's day and normal textures together with a
 * noise texture and a fallback texture. render puts the base atmosphere, ring and belt drawing and
 * the planet inside one batch pass under state 2. Textures are handed to the shader again after
 * the base reload refreshes them.
 */
package app.planet;

import render.RenderState;
import app.render.planet.GasGiantShader;
import app.render.planet.PostProcessingShaders;
import app.scene.SceneSettings;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import scenery.SceneAssetManager;
import scenery.SceneTextureLoader;
import shadow.ShadowMap;

public class TexturedPlanet extends PlanetBody
{
	public GasGiantShader gasGiantShader;

	public TexturedPlanet(SceneAssetManager assetManager, Mesh quadMesh, ShadowMap shadowMap, PostProcessingShaders resources)
	{
		super(assetManager, quadMesh, shadowMap, resources);

		gasGiantShader = new GasGiantShader();
		gasGiantShader.init();

		gasGiantShader.shadowManager = shadowMap;
		// This private loadTextures is separate from the base class's own and runs after it.
		loadTextures();
	}
	private void loadTextures()
	{
		final Texture generalNoise = assetManager.getSceneLoader().getNamedTexture(SceneTextureLoader.TextureFolder.TEXTURES, SceneSettings.generalNoiseKey);
		gasGiantShader.setTextures(this.dayTexture, this.normalTexture, generalNoise, fallbackTexture);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		if(gasGiantShader != null)
		{
			gasGiantShader.dispose();
			gasGiantShader = null;
		}
	}
	@Override
	public void render(final ModelBatch batch, final Camera cam)
	{
		RenderState.setPassState(batch, 2);

		batch.begin(cam);
		super.render(batch, cam);

		// The batch camera is the one passed to begin just above.
		if (planet.isVisible(batch.getCamera()))
			batch.render(planet, gasGiantShader);

		batch.end();

		RenderState.setPassState(batch, 0);
	}

	@Override
	public void reload()
	{
		super.reload();

		// The base reload must come first so the shader receives the refreshed day and normal
		// textures.
		loadTextures();
	}

	@Override
	public void updateRings(final float dt)
	{
		super.updateRings(dt);
	}
}
