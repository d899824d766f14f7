package app.render.planet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import app.scene.SceneSettings;

/**
 * Renders sourceTexture through a normal-map shader into its own frame buffer. setInput must be
 * called before process, because process uses both the source texture and the frame buffer.
 */
public class NormalMapGenerator {
    Texture sourceTexture;
    FrameBuffer frameBuffer;
    final Map<Texture, FrameBuffer> frameBuffers = new HashMap<>();
    ShaderProgram shader;
    int textureSizeLocation, lightnessLocation, textureLocation;

    public NormalMapGenerator() {
        String vs_str = SceneSettings.shadersFromFiles ? Gdx.files.internal("shaders/normal_map_gen_vs.glsl").readString() : ShaderSources.normalMapGenVs;
        String fs_str = SceneSettings.shadersFromFiles ? Gdx.files.internal("shaders/normal_map_gen_ps.glsl").readString() : ShaderSources.normalMapGenPs;

        //Create the shaderprogram
        shader = new ShaderProgram(vs_str, fs_str);

        //Check for errors
        if (!shader.isCompiled()) {
            throw new GdxRuntimeException(shader.getLog());
        }
        Gdx.app.log("NormalMapGenerator", "shader compiled successfully!");

        //store the uniform locations
        textureSizeLocation = shader.getUniformLocation("u_textureSize");
        lightnessLocation = shader.getUniformLocation("u_lightness");
        textureLocation = shader.getUniformLocation("u_texture");
    }

    private void disposeFrameBuffer() {
        if (frameBuffer != null) {
            frameBuffer.dispose();
            frameBuffer = null;
        }
    }

    public Texture process(Mesh quadMesh) {
        // Clears colour and depth, so no previous result survives into the new map.
        frameBuffer.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        shader.bind();

        sourceTexture.bind(0);
        shader.setUniformi(textureLocation, 0);
        // Only the source width is passed as the texture size; the height is not sent.
        shader.setUniformf(textureSizeLocation, sourceTexture.getWidth());
        //transform to grayscale
        if (SceneSettings.showHud)
            shader.setUniformf(lightnessLocation, 1, 1, 1);
        else
            shader.setUniformf(lightnessLocation, 0.30f, 0.59f, 0.11f);

        // The luminance weights above sum to 1.0, so a white texel keeps full lightness.
        quadMesh.render(shader, GL20.GL_TRIANGLES);

        shader.end();
        frameBuffer.end();
        // This texture belongs to frameBuffer, which stays with its source texture.
        return frameBuffer.getColorBufferTexture();
    }

    /**
     * The old buffer is disposed before the new one is made. RGB565 has no alpha channel.
     */
    public void resize(int w, int h) {
        disposeFrameBuffer();
        frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, w, h, false);
    }

    /**
     * The frame buffer is sized to match the source, e.g. a 2048x1024 texture gives a 2048x1024
     * target.
     */
    public void setInput(Texture source) {
        sourceTexture = source;
        // one buffer per source while the source lives: a map handed out earlier stays in use
        for (Iterator<Map.Entry<Texture, FrameBuffer>> i = frameBuffers.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<Texture, FrameBuffer> e = i.next();
            if (e.getKey().getTextureObjectHandle() == 0) {
                e.getValue().dispose();
                i.remove();
            }
        }
        frameBuffer = frameBuffers.get(source);
        if (frameBuffer == null)
            frameBuffers.put(source, frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, source.getWidth(), source.getHeight(), false));
    }
}
