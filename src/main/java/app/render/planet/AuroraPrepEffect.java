package app.render.planet;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import app.scene.SceneSettings;

/**
 * Draws the aurora glow models in the sharp aurora pass: the edge texture drifting along the
 * curtain, shaded by the bottom texture, added onto what is behind. init must run before use.
 */
public class AuroraPrepEffect extends EffectShader {
    private Texture edgeTexture, bottomTexture;
    private int edgeLocation, bottomLocation, timeLocation;

    @Override
    public void init() {
        compile(ShaderSources.effectModelVertexSource, ShaderSources.auroraPrepFragmentSource);
        edgeLocation = shader.getUniformLocation("u_textureEdge");
        bottomLocation = shader.getUniformLocation("u_textureBottom");
        timeLocation = shader.getUniformLocation("u_time");
    }

    /** Either texture may be null (its file missing): its unit then keeps what was bound. */
    public void setTextures(Texture edge, Texture bottom) {
        edgeTexture = edge;
        bottomTexture = bottom;
    }

    @Override
    public void begin(Camera camera, RenderContext context) {
        super.begin(camera, context);
        shader.setUniformf(timeLocation, 0.01f * SceneSettings.sceneTime);
        if (edgeTexture != null)
            edgeTexture.bind(0);
        shader.setUniformi(edgeLocation, 0);
        if (bottomTexture != null)
            bottomTexture.bind(1);
        shader.setUniformi(bottomLocation, 1);
        context.setDepthTest(GL20.GL_LEQUAL);
        context.setDepthMask(false);
        context.setCullFace(0);
        context.setBlending(true, GL20.GL_ONE, GL20.GL_ONE);
    }
}
