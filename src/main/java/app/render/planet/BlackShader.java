/*
 * Draws meshes in opaque black with a minimal embedded program, which transforms positions by the
 * projection and world matrices and outputs a constant colour. It reads neither SceneSettings nor
 * asset files.
 */
package app.render.planet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import com.badlogic.gdx.graphics.Camera;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

/**
 * Shader that renders geometry in solid black.
 */

public class BlackShader implements Shader {
    ShaderProgram shader;
    int projTransLocation;
    int worldTransLocation;

    /**
     * Read only by init, so replacing either source must happen before init. Both sources declare
     * u_worldTrans and u_projTrans, which init looks up.
     */
    protected String vertexSource = " attribute vec4 a_position; \n uniform mat4 u_worldTrans; \n uniform mat4 u_projTrans; \n void main() \n {\t \n "
            + "\tgl_Position = u_projTrans * u_worldTrans * a_position;\t \n } ";
    /**
     * Outputs fixed black at full alpha; the lowp precision applies only under GL ES.
     */
    protected String fragmentSource = " #ifdef GL_ES \n precision lowp float; \n #endif \n void main(void) \n {\t \n "
            + "\t gl_FragColor = vec4(0.,0.,0.,1.);\t \n } ";

    @Override
    public void init() {
        shader = new ShaderProgram(vertexSource, fragmentSource);

        if (!shader.isCompiled())
            throw new GdxRuntimeException(shader.getLog());

        Gdx.app.log("Black shader", "shader compiled successfully!");
        projTransLocation = shader.getUniformLocation("u_projTrans");
        worldTransLocation = shader.getUniformLocation("u_worldTrans");

    }

    @Override
    public boolean canRender(Renderable renderContext) {
        return true;
    }

    @Override
    public void render(Renderable context) {
        shader.setUniformMatrix(worldTransLocation, context.worldTransform);
        // Blending is turned off for each object and is not turned back on in end.
        Gdx.gl.glDisable(GL20.GL_BLEND);
        context.meshPart.render(shader);
    }

    @Override
    public void begin(Camera camera, RenderContext renderData) {
        shader.begin();
        shader.setUniformMatrix(projTransLocation, camera.combined);
        // The depth test passes on equal depths, and back faces are culled.
        renderData.setDepthTest(GL20.GL_LEQUAL);
        renderData.setCullFace(GL20.GL_BACK);
    }

    @Override
    public void end() {
        shader.end();
    }

    @Override
    public void dispose() {
        shader.dispose();
    }

    @Override
    public int compareTo(Shader other) {
        // Compares equal to every shader.
        return 0;
    }
}
