package app.render.planet;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.scene.SceneSettings;

/**
 * Draws the aurora glow models in the sharp aurora pass: the edge texture drifting along the
 * curtain, shaded by the bottom texture, added onto what is behind. init must run before use.
 */
public class AuroraPrepEffect implements Shader {
    ShaderProgram shader;
    private Texture edgeTexture, bottomTexture;
    private int projTransLocation, worldTransLocation, edgeLocation, bottomLocation, timeLocation;

    @Override
    public void init() {
        shader = new ShaderProgram(ShaderSources.effectModelVertexSource, ShaderSources.auroraPrepFragmentSource);
        if (!shader.isCompiled())
            throw new GdxRuntimeException(shader.getLog());
        projTransLocation = shader.getUniformLocation("u_projTrans");
        worldTransLocation = shader.getUniformLocation("u_worldTrans");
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
    public int compareTo(Shader other) {
        return 0;
    }

    @Override
    public boolean canRender(Renderable renderable) {
        return true;
    }

    @Override
    public void begin(Camera camera, RenderContext context) {
        shader.bind();
        shader.setUniformMatrix(projTransLocation, camera.combined);
        shader.setUniformf(timeLocation, 0.01f * SceneSettings.gyroAngle);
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

    @Override
    public void render(Renderable renderable) {
        shader.setUniformMatrix(worldTransLocation, renderable.worldTransform);
        renderable.meshPart.render(shader);
    }

    @Override
    public void end() {
    }

    @Override
    public void dispose() {
        shader.dispose();
    }
}
