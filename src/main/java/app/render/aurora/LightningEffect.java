package app.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.render.planet.PostProcessingShaders;
import app.render.planet.ShaderSources;
import app.scene.SceneSettings;
import p0.j_2;
import p0.l_2;
import p0.n_2;
import scenery.SceneAssetManager;
import scenery.SceneTextureLoader;

/**
 * Renders an animated lightning layer into its own offscreen buffer; read the result through
 * getTexture after render has run.
 */
public class LightningEffect
{
    j_2 quadMesh;

    n_2 patternTexture;
    n_2 noiseTexture;
    n_2 turbulenceTexture;

    ShaderProgram shader;

    int width;
    int height;

    int timeLocation;
    int resLocation;
    int patternLocation;
    int randomLocation;
    int turbulenceLocation;
    int alphaLocation;
    int offsetLocation;

    float drift;
    g1.h_2 offset;

    float intensity;
    float flashTimer;

    FrameBuffer frameBuffer;

    public LightningEffect(SceneAssetManager assets, j_2 quadMesh, PostProcessingShaders shaders)
    {
        this.quadMesh = quadMesh;

        patternTexture = assets.getSceneLoader().getTextureWithExtension(SceneTextureLoader.TextureFolder.LIGHTNINGS, "pattern", "png");
        // The pattern wraps on one axis only, while noise and turbulence wrap on both.
        patternTexture.C(n_2.c_2.Repeat, n_2.c_2.ClampToEdge);

        noiseTexture = assets.getSceneLoader().getTextureWithExtension(SceneTextureLoader.TextureFolder.LIGHTNINGS, "noise", "png");
        noiseTexture.C(n_2.c_2.Repeat, n_2.c_2.Repeat);

        turbulenceTexture = assets.getSceneLoader().getTextureWithExtension(SceneTextureLoader.TextureFolder.LIGHTNINGS, "turbulence", "png");
        turbulenceTexture.C(n_2.c_2.Repeat, n_2.c_2.Repeat);

        // The buffer has a fixed size regardless of screen size, and the same values are sent as
        // u_res, so both must stay equal.
        width = 1536;
        height = 768;

        createFrameBuffer(width, height);

        // With showGrain set, both shader sources are read from internal files; otherwise the
        // ShaderSources constants are used.
        String vs = SceneSettings.showGrain ? Gdx.files.internal("shaders/quad_vs.glsl").readString() : app.render.planet.ShaderSources.QUAD_VS;
        String fs = SceneSettings.showGrain ? Gdx.files.internal("shaders/lightning_ps.glsl").readString() : app.render.planet.ShaderSources.LIGHTNING_PS;

        shader = new ShaderProgram(vs, fs);

        if(shader.R())
        {
            Gdx.app.log("lightningShader", "shader compiled successfully!");
        }
        else
        {
            Gdx.app.log("lightningShader", shader.N());
        }

        resLocation = shader.P("u_res");
        timeLocation = shader.P("u_time");
        offsetLocation = shader.P("u_offset");
        alphaLocation = shader.P("u_alpha");

        turbulenceLocation = shader.P("u_turbulence_tex");
        randomLocation = shader.P("u_random_tex");
        patternLocation = shader.P("u_pattern_tex");

        offset = new g1.h_2(0.f, 1.f);
        intensity = 1.f;

        // This is a static libGDX flag, so it affects every ShaderProgram, not only this one.
        ShaderProgram.pedantic = false;
    }

    /**
     * Intensity rises at 3 per unit of delta until flashTimer passes 12, then falls at the same
     * rate. With delta 0.1, a full rise or fall takes four calls: 0.3, 0.6, 0.9, then clamped.
     */
    private void update(float delta)
    {
        flashTimer += delta;

        offset.b = drift + (SceneSettings.gyroAngle * SceneSettings.baseTilt);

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

            drift += g1.d_2.j(0.1f, 0.25f);

            // The vertical offset flips to either 1 or -1 for each new flash.
            offset.c = g1.d_2.m() ? 1.f : -1.f;
        }
    }

    /**
     * Fields are nulled, so a second dispose does nothing, but render after dispose would fail.
     */
    public void dispose()
    {
        if(frameBuffer != null)
        {
            frameBuffer.dispose();
        }

        frameBuffer = null;

        if(shader != null)
        {
            shader.dispose();
        }

        shader = null;
    }

    public void render()
    {
        // The animation advances by gyroSpeed rather than by frame time.
        update(SceneSettings.gyroSpeed);

        frameBuffer.k();

        Gdx.f.glClear(16640);

        shader.j();

        shader.setUniformf(resLocation, (float)width, (float)height);
        shader.setUniformf(timeLocation, 0.5f * (SceneSettings.gyroAngle));
        shader.setUniformf(offsetLocation, offset);
        shader.setUniformf(alphaLocation, intensity);

        // Each texture unit index must equal the value given to its sampler uniform: turbulence 2,
        // noise 1, pattern 0.
        turbulenceTexture.f(2);
        shader.setUniformi(turbulenceLocation, 2);
        noiseTexture.f(1);
        shader.setUniformi(randomLocation, 1);
        patternTexture.f(0);
        shader.setUniformi(patternLocation, 0);

        quadMesh.V(shader, 4);

        shader.c();

        frameBuffer.c();
    }

    public n_2 getTexture()
    {
        return frameBuffer.H();
    }

    public void createFrameBuffer(int width, int height)
    {
        frameBuffer = new FrameBuffer(l_2.c_2.RGB565, width, height, false);
    }
}
