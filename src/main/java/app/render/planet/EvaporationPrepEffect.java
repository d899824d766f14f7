package app.render.planet;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import app.scene.SceneSettings;

/**
 * Draws the evaporation shell for the planet glow: the planet's day texture thinned by drifting
 * noise, added onto what is behind. init must run before use, setTextures before the first frame.
 */
public class EvaporationPrepEffect extends EffectShader {
    private Texture dayTexture, noiseTexture;
    private int dayLocation, noiseLocation, timeLocation;

    @Override
    public void init() {
        compile(ShaderSources.effectModelVertexSource, ShaderSources.evaporationFragmentSource);
        dayLocation = shader.getUniformLocation("u_dayTexture");
        noiseLocation = shader.getUniformLocation("u_noise");
        timeLocation = shader.getUniformLocation("u_time");
    }

    public void setTextures(Texture day, Texture noise) {
        dayTexture = day;
        noiseTexture = noise;
    }

    @Override
    public void begin(Camera camera, RenderContext context) {
        super.begin(camera, context);
        shader.setUniformf(timeLocation, 0.005f * SceneSettings.sceneTime);
        dayTexture.bind(0);
        shader.setUniformi(dayLocation, 0);
        // the noise file is optional: without it the unit keeps what was bound
        if (noiseTexture != null)
            noiseTexture.bind(1);
        shader.setUniformi(noiseLocation, 1);
        context.setDepthTest(GL20.GL_LEQUAL);
        context.setDepthMask(false);
        context.setCullFace(GL20.GL_BACK);
        context.setBlending(true, GL20.GL_ONE, GL20.GL_ONE);
    }
}
