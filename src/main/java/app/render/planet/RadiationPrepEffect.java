package app.render.planet;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import app.scene.SceneSettings;

/**
 * Draws the glow source of the night side: the night lights, tinted by cloudColor and hidden
 * where the planet shader shows clouds, on the side turned away from the sun. Compiled when
 * constructed.
 */
public class RadiationPrepEffect extends EffectShader {
    public Color cloudColor = new Color(Color.WHITE);
    private Texture nightTexture, cloudsTexture;
    private PlanetShader planetShader;

    public RadiationPrepEffect() {
        init();
    }

    @Override
    public void init() {
        compile(ShaderSources.effectModelVertexSource, ShaderSources.radiationFragmentSource);
    }

    /** The clouds texture may be null (no clouds). */
    public void setTextures(Texture night, Texture clouds) {
        nightTexture = night;
        cloudsTexture = clouds;
    }

    /** The planet's own shader: the glow follows its clouds. */
    public void setPlanetShader(PlanetShader planetShader) {
        this.planetShader = planetShader;
    }

    @Override
    public void begin(Camera camera, RenderContext context) {
        super.begin(camera, context);
        // the same texture offsets as the planet shader, so the lights turn with the surface
        shader.setUniformf("u_ground_offset", SceneSettings.sceneTime * SceneSettings.planetRotationSpeed);
        shader.setUniformf("u_clouds_offset", SceneSettings.sceneTime * SceneSettings.cloudSpeed);
        shader.setUniformf("u_cloudColor", cloudColor.r, cloudColor.g, cloudColor.b);
        shader.setUniformf("u_lightPos", SceneSettings.sunPosition);
        // as the planet shader draws them: with the atmosphere only
        boolean clouds = cloudsTexture != null && planetShader != null && planetShader.hasClouds == 1 && SceneSettings.showAtmosphere;
        shader.setUniformi("u_cloudCover", clouds ? 1 : 0);
        if (clouds)
            cloudsTexture.bind(1);
        shader.setUniformi("u_planetClouds", 1);
        nightTexture.bind(0);
        shader.setUniformi("u_planetNight", 0);
        context.setDepthTest(GL20.GL_LEQUAL);
        context.setDepthMask(true);
        context.setCullFace(GL20.GL_BACK);
        context.setBlending(false, GL20.GL_ONE, GL20.GL_ZERO);
    }
}
