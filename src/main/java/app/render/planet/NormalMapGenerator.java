package app.render.planet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.graphics.Environment;
import app.graphics.Pixmap;
import app.graphics.Texture;
import app.scene.SceneSettings;

/**
 * Renders sourceTexture through a normal-map shader into its own frame buffer. setSource must be
 * called before generate, because generate uses both the source texture and the frame buffer.
 */
public class NormalMapGenerator {
    Texture sourceTexture;
    FrameBuffer frameBuffer;
    ShaderProgram shader;
    int textureSizeLocation, lightnessLocation, textureLocation;

    public NormalMapGenerator() {
        String vs_str = SceneSettings.showGrain ? Gdx.e.internal("shaders/normal_map_gen_vs.glsl").readString() : ShaderSources.normalMapGenVs;
        String fs_str = SceneSettings.showGrain ? Gdx.e.internal("shaders/normal_map_gen_ps.glsl").readString() : ShaderSources.normalMapGenPs;

        //Create the shaderprogram
        shader = new ShaderProgram(vs_str, fs_str);

        //Check for errors
        if (!shader.R()) {
            throw new GdxRuntimeException(shader.N());
        }
        Gdx.a.log("PlanetCloudShadowShader", "shader compiled successfully!");

        //store the uniform locations
        textureSizeLocation = shader.P("u_textureSize");
        lightnessLocation = shader.P("u_lightness");
        textureLocation = shader.P("u_texture");
    }

    private void disposeFrameBuffer() {
        if (frameBuffer != null) {
            frameBuffer.dispose();
            frameBuffer = null;
        }
    }

    public Texture generate(Environment environment) {
        // Clears colour and depth, so no previous result survives into the new map.
        frameBuffer.k();
        Gdx.f.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        shader.j();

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
        environment.render(shader, 4);

        shader.c();
        frameBuffer.c();
        // This texture belongs to frameBuffer; a later resize or setSource replaces that buffer.
        return frameBuffer.H();
    }

    /**
     * The old buffer is disposed before the new one is made. RGB565 has no alpha channel.
     */
    public void resize(int w, int h) {
        disposeFrameBuffer();
        frameBuffer = new FrameBuffer(Pixmap.PixelFormat.RGB565, w, h, false);
    }

    /**
     * The frame buffer is sized to match the source, e.g. a 2048x1024 texture gives a 2048x1024
     * target.
     */
    public void setSource(Texture cov) {
        sourceTexture = cov;
        resize(cov.getWidth(), cov.getHeight());
    }
}
