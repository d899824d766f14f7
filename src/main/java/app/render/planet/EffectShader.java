package app.render.planet;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * What the effect shaders share: one program, seen through the camera (u_projTrans), each
 * renderable drawn in the order given and placed by its world transform (u_worldTrans).
 */
abstract class EffectShader implements Shader {
    ShaderProgram shader;
    int projTransLocation, worldTransLocation;

    /** Compiles the program; a failure throws with its log. */
    void compile(String vertexSource, String fragmentSource) {
        shader = new ShaderProgram(vertexSource, fragmentSource);
        if (!shader.isCompiled())
            throw new GdxRuntimeException(shader.getLog());
        projTransLocation = shader.getUniformLocation("u_projTrans");
        worldTransLocation = shader.getUniformLocation("u_worldTrans");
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
