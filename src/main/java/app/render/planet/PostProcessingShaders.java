/*
 * Compiles the full-screen passes as field initializers, pairing each fragment source with the
 * shared QUAD_VERTEX through compile and caching its uniform locations as public finals for the
 * renderers to set each frame. Initializers run top to bottom, so each program exists before the
 * location fields below it read it. The constructor body runs only after all of them, and it
 * initialises blackShader last. A compile failure throws during construction, so an instance that
 * exists holds only compiled programs.
 */
package app.render.planet;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * The full-screen passes that the scene and its effects share, compiled once at create: blur, radial
 * glow, the final mix and the hyper-speed pass, all drawn with the quad mesh; plus the shared
 * normal-map generator and the black occluder shader.
 */
public class PostProcessingShaders {
    public final NormalMapGenerator normalMapGenerator = new NormalMapGenerator();
    /**
     * Built here but unusable until the constructor calls init on it.
     */
    public final BlackShader blackShader = new BlackShader();

    /**
     * Every location field must stay below the program it reads, or it would run while that
     * program is still null.
     */
    public final ShaderProgram hBlurShader = compile(ShaderSources.HORIZONTAL_BLUR_FRAGMENT);
    public final int hBlurTextureLoc = hBlurShader.getUniformLocation("u_texture");
    public final int hBlurResLoc = hBlurShader.getUniformLocation("u_res");
    public final int hBlurSizeLoc = hBlurShader.getUniformLocation("u_size");
    /**
     * The vertical source differs from the horizontal one only in its step axis, so both take the
     * same three uniforms.
     */
    public final ShaderProgram vBlurShader = compile(ShaderSources.VERTICAL_BLUR_FRAGMENT);
    public final int vBlurTextureLoc = vBlurShader.getUniformLocation("u_texture");
    public final int vBlurResLoc = vBlurShader.getUniformLocation("u_res");
    public final int vBlurSizeLoc = vBlurShader.getUniformLocation("u_size");

    /**
     * NightGlowRenderer fills u_source and u_falloff from the world origin projected to 0..1
     * screen coordinates.
     */
    public final ShaderProgram radiationShader = compile(ShaderSources.RADIATION_FRAGMENT);
    public final int radiationTextureLoc = radiationShader.getUniformLocation("u_texture");
    public final int radiationResLoc = radiationShader.getUniformLocation("u_res");
    public final int bloomIntensityLoc = radiationShader.getUniformLocation("u_intensity");
    public final int bloomThresholdLoc = radiationShader.getUniformLocation("u_threshold");
    public final int sourceScreenLoc = radiationShader.getUniformLocation("u_source");
    public final int falloffLoc = radiationShader.getUniformLocation("u_falloff");

    public final ShaderProgram mixShader = compile(ShaderSources.MIX_FRAGMENT);
    public final int sceneTexLoc = mixShader.getUniformLocation("u_scene");
    public final int flareTexLoc = mixShader.getUniformLocation("u_flare");
    public final int sparkTexLoc = mixShader.getUniformLocation("u_spark");
    public final int haloTexLoc = mixShader.getUniformLocation("u_halo");
    public final int lightTexLoc = mixShader.getUniformLocation("u_light");
    public final int glowTexLoc = mixShader.getUniformLocation("u_glow");
    /**
     * MIX divides gl_FragCoord by u_size, so this must be the target's size in pixels for the uv
     * to span 0..1.
     */
    public final int sceneSizeLoc = mixShader.getUniformLocation("u_size");

    public final ShaderProgram hyperSpeedShader = compile(ShaderSources.HYPER_SPEED_FRAGMENT);
    public final int blurTexLoc = hyperSpeedShader.getUniformLocation("u_texture");
    public final int blurSizeLoc = hyperSpeedShader.getUniformLocation("u_size");
    public final int timeLoc = hyperSpeedShader.getUniformLocation("u_time");
    public final int scatterLoc = hyperSpeedShader.getUniformLocation("u_scatter");
    public final int shakeLoc = hyperSpeedShader.getUniformLocation("u_shake");
    public final int blurLoc = hyperSpeedShader.getUniformLocation("u_blur");

    /**
     * Runs after every field initializer above, so all five programs are already compiled here.
     */
    public PostProcessingShaders() {
        blackShader.init();
    }

    /**
     * Static, so field initializers can call it before the constructor body runs.
     */
    private static ShaderProgram compile(String fragmentSource) {
        ShaderProgram program = new ShaderProgram(ShaderSources.QUAD_VERTEX, fragmentSource);
        if (!program.isCompiled())
            throw new GdxRuntimeException(program.getLog());
        return program;
    }
}
