/*
 * Renders an animated lightning glow into its own 1536x768 RGB565 framebuffer by drawing the
 * shared quad mesh with a lightning shader that samples pattern, noise and turbulence textures.
 * Each render call first runs update, which ramps intensity up to 1 during the first 12 time units
 * of a cycle, then fades it to 0. On reaching 0 the cycle restarts with a new random horizontal
 * drift and a random vertical sign. Callers read the result through getTexture after render, and
 * dispose frees the framebuffer and shader.
 */
package app.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.render.planet.PostProcessingShaders;
import app.render.planet.ShaderSources;
import app.scene.SceneSettings;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import scenery.SceneAssetManager;
import scenery.SceneTextureLoader;

public class LightningEffect
{
    /**
     * The quad is supplied by the caller and only drawn here; dispose does not release it.
     */
    Mesh quadMesh;

    Texture patternTexture;
    Texture noiseTexture;
    Texture turbulenceTexture;

    ShaderProgram shader;

    /**
     * Size of the offscreen target; render also sends it as u_res, so the shader works in the
     * buffer's pixel space.
     */
    int width;
    int height;

    int timeLocation;
    int resLocation;
    int patternLocation;
    int randomLocation;
    int turbulenceLocation;
    int alphaLocation;
    int offsetLocation;

    /**
     * Sum of random steps of 0.1 to 0.25, one per finished flash, so each new flash starts further
     * along x on top of the cloud-speed scroll.
     */
    float drift;
    Vector2 offset;

    /**
     * Kept in 0..1 and sent as u_alpha; it starts at 1, so the first cycle begins fully lit.
     */
    float intensity;
    float flashTimer;

    FrameBuffer frameBuffer;

    public LightningEffect(SceneAssetManager assets, Mesh quadMesh, PostProcessingShaders shaders)
    {
        this.quadMesh = quadMesh;

        patternTexture = assets.getSceneLoader().getTextureWithExtension(SceneTextureLoader.TextureFolder.LIGHTNINGS, "pattern", "png");
        patternTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

        noiseTexture = assets.getSceneLoader().getTextureWithExtension(SceneTextureLoader.TextureFolder.LIGHTNINGS, "noise", "png");
        noiseTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        turbulenceTexture = assets.getSceneLoader().getTextureWithExtension(SceneTextureLoader.TextureFolder.LIGHTNINGS, "turbulence", "png");
        turbulenceTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        width = 1536;
        height = 768;

        createFrameBuffer(width, height);

        // With shadersFromFiles set, both shader sources are read from internal files; otherwise the
        // ShaderSources constants are used.
        String vs = SceneSettings.shadersFromFiles ? Gdx.files.internal("shaders/quad_vs.glsl").readString() : ShaderSources.QUAD_VERTEX;
        String fs = SceneSettings.shadersFromFiles ? Gdx.files.internal("shaders/lightning_ps.glsl").readString() : ShaderSources.LIGHTNING_PS;

        shader = new ShaderProgram(vs, fs);

        // A failed compile is only logged; the constructor goes on to look up the uniforms.
        if(shader.isCompiled())
        {
            Gdx.app.log("lightningShader", "shader compiled successfully!");
        }
        else
        {
            Gdx.app.log("lightningShader", shader.getLog());
        }

        resLocation = shader.getUniformLocation("u_res");
        timeLocation = shader.getUniformLocation("u_time");
        offsetLocation = shader.getUniformLocation("u_offset");
        alphaLocation = shader.getUniformLocation("u_alpha");

        turbulenceLocation = shader.getUniformLocation("u_turbulence_tex");
        randomLocation = shader.getUniformLocation("u_random_tex");
        patternLocation = shader.getUniformLocation("u_pattern_tex");

        offset = new Vector2(0.f, 1.f);
        intensity = 1.f;

        // Static flag shared by every ShaderProgram: with it off, setting a uniform by a name the
        // program lacks no longer throws.
        ShaderProgram.pedantic = false;
    }

    /**
     * Example with delta 0.1: intensity changes by 0.3 per call, so from 0 it reaches 1 after four
     * calls (0.3, 0.6, 0.9, 1.2 clamped to 1). Once flashTimer passes 12 it falls to 0.7, 0.4 and
     * 0.1, then clamps at 0, and the cycle restarts.
     */
    private void update(float delta)
    {
        flashTimer += delta;

        offset.x = drift + (SceneSettings.sceneTime * SceneSettings.cloudSpeed);

        if(flashTimer <= 12.0f)
        {
            if((intensity += (delta * 3.f)) >= 1.0f)
            {
                intensity = 1.0f;
            }
        }
        else
        {
            if((intensity -= (delta * 3.f)) <= 0.0f)
            {
                intensity = 0.0f;
            }
        }

        // once faded out, restart the timer and move the flash somewhere else
        if(intensity <= 0.0f)
        {
            flashTimer = 0.0f;

            drift += MathUtils.random(0.1f, 0.25f);

            offset.y = MathUtils.randomBoolean() ? 1.f : -1.f;
        }
    }

    public void dispose()
    {
        if(frameBuffer != null)
        {
            frameBuffer.dispose();
        }

        // Nulled so a second dispose call skips the framebuffer.
        frameBuffer = null;

        if(shader != null)
        {
            shader.dispose();
        }

        shader = null;
    }

    public void render()
    {
        // The animation advances by sceneTimeStep rather than by frame time.
        update(SceneSettings.sceneTimeStep);

        frameBuffer.begin();

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        shader.bind();

        shader.setUniformf(resLocation, width, height);
        shader.setUniformf(timeLocation, 0.5f * (SceneSettings.sceneTime));
        shader.setUniformf(offsetLocation, offset);
        shader.setUniformf(alphaLocation, intensity);

        // Each texture goes to its own unit (turbulence 2, noise 1, pattern 0), and its sampler
        // uniform gets that unit number; binding unit 0 last leaves it the active unit afterwards.
        turbulenceTexture.bind(2);
        shader.setUniformi(turbulenceLocation, 2);
        noiseTexture.bind(1);
        shader.setUniformi(randomLocation, 1);
        patternTexture.bind(0);
        shader.setUniformi(patternLocation, 0);

        quadMesh.render(shader, GL20.GL_TRIANGLES);

        shader.end();

        frameBuffer.end();
    }

    /**
     * Holds the last rendered flash; the texture belongs to the framebuffer, so it is no longer
     * usable after dispose.
     */
    public Texture getTexture()
    {
        return frameBuffer.getColorBufferTexture();
    }

    public void createFrameBuffer(int width, int height)
    {
        // RGB565 keeps no alpha channel, and no depth attachment is requested.
        frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, width, height, false);
    }
}
