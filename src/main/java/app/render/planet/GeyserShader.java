/*
 * Compiles a geyser shader program in init. Each frame, begin uploads the camera, shadow
 * projection, time, color, color coefficient and alpha uniforms, and switches to blended,
 * two-sided drawing without depth writes. render then binds the shadow and noise textures and
 * draws each mesh part, and end closes the program. Color, coefficient, alpha, noise texture and
 * shadow map sit in fields filled by the setters, so a change takes effect at the next begin or
 * render. dispose releases the program and nulls it, so a second dispose does nothing.
 */
package app.render.planet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.g3d.Shader;
import app.scene.SceneSettings;
import shadow.ShadowMap;

/**
 * Draws geysers as blended, non-depth-writing geometry. setColor and setShadowMap must be called
 * before begin, and setNoiseTexture before render, or those calls dereference null.
 */
public class GeyserShader implements Shader {
    Texture noiseTexture;
    ShaderProgram shader;
    ShadowMap shadowMap;
    Color color;
    /**
     * init resets alpha to 1, so a setAlpha call made before init is lost; colorCoef stays 0 until
     * setColorCoef is called.
     */
    float alpha, colorCoef;
    int projTransLocation;
    int worldTransLocation;
    int noiseLocation;
    int shadowMapProjViewLocation;
    int shadowTextureLocation;
    int shadowTypeLocation;
    int colorLocation;
    int colorCoefLocation;
    int alphaLocation;
    int timeLocation;

    @Override
    public boolean canRender(Renderable context) {
        return true;
    }

    @Override
    public void end() {
        shader.end();
    }

    @Override
    public void dispose() {
        if (shader != null) {
            shader.dispose();
            shader = null;
        }
    }

    @Override
    public void init() {
        // With shadersFromFiles set, the sources are read from internal files on every compile; otherwise
        // the embedded ShaderSources strings are used.
        String vs_str = SceneSettings.shadersFromFiles ? Gdx.files.internal("shaders/prep_geyser_vs.glsl").readString() : ShaderSources.geyserVs;
        // The dontSupportTransparentRings define line is removed from the shadow source, which
        // then replaces the include line in the fragment source. Both sources come from files or
        // from ShaderSources under the same flag.
        String fs_str = (SceneSettings.shadersFromFiles ? Gdx.files.internal("shaders/prep_geyser_ps.glsl").readString() : ShaderSources.geyserPs).replace("#include shadow_source", (SceneSettings.shadersFromFiles ? Gdx.files.internal("shadow_shaders/shadow.glsl").readString() : ShaderSources.shadowSource).replace("#define dontSupportTransparentRings", ""));

        shader = new ShaderProgram(vs_str, fs_str);
        // A compile failure throws GdxRuntimeException carrying the program log, before any
        // uniform location is looked up.
        if (!shader.isCompiled()) {
            throw new GdxRuntimeException(shader.getLog());
        }
        Gdx.app.log("GeyserShader", "shader compiled successfully!");

        projTransLocation = shader.getUniformLocation("u_projTrans");
        worldTransLocation = shader.getUniformLocation("u_worldTrans");
        noiseLocation = shader.getUniformLocation("u_tex_noise");
        shadowMapProjViewLocation = shader.getUniformLocation("u_shadowMapProjViewTrans");
        shadowTextureLocation = shader.getUniformLocation("u_shadowTexture");
        shadowTypeLocation = shader.getUniformLocation("u_shadowType");
        colorLocation = shader.getUniformLocation("u_color");
        colorCoefLocation = shader.getUniformLocation("u_colorCoef");
        alphaLocation = shader.getUniformLocation("u_alpha");
        timeLocation = shader.getUniformLocation("u_time");
        alpha = 1;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void render(Renderable context) {
        shader.setUniformMatrix(worldTransLocation, context.worldTransform);
        // The shadow map goes on unit 1 and the noise texture on unit 0; binding unit 0 last
        // leaves texture unit 0 active when render returns.
        shadowMap.getFullResTexture().bind(1);
        shader.setUniformi(shadowTextureLocation, 1);
        noiseTexture.bind(0);
        shader.setUniformi(noiseLocation, 0);
        context.meshPart.render(shader);
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setColorCoef(float colorCoef) {
        this.colorCoef = colorCoef;
    }

    public void setNoiseTexture(Texture noiseTexture) {
        this.noiseTexture = noiseTexture;
        // setWrap changes the Texture object itself, so any other user of the same noise texture
        // gets mirrored wrapping too, and the last setter wins.
        noiseTexture.setWrap(TextureWrap.MirroredRepeat, TextureWrap.MirroredRepeat);
    }

    @Override
    public void begin(Camera camera, RenderContext renderData) {
        shader.bind();
        shader.setUniformMatrix(projTransLocation, camera.combined);
        shader.setUniformMatrix(shadowMapProjViewLocation, shadowMap.getProjection());
        // Shadow type is 2 when shadows are shown and 0 otherwise, the same values MoonShader and
        // PlanetShader upload.
        shader.setUniformi(shadowTypeLocation, SceneSettings.showShadows ? 2 : 0);
        // Time runs at a tenth of sceneTime, e.g. a sceneTime of 50 gives 5.0.
        shader.setUniformf(timeLocation, 0.1f * SceneSettings.sceneTime);
        shader.setUniformf(colorLocation, color.r, color.g, color.b);
        shader.setUniformf(colorCoefLocation, colorCoef);
        shader.setUniformf(alphaLocation, alpha);

        renderData.setDepthTest(GL20.GL_LEQUAL);
        // A cull face of 0 disables culling, so both sides of the geometry are drawn. With depth
        // writes off, the LEQUAL test still hides geysers behind opaque geometry, but geysers
        // never hide anything drawn after them.
        renderData.setCullFace(0);
        renderData.setDepthMask(false);
        // Blending is left on after this shader; PlanetShader.begin turns it off again.
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void setShadowMap(ShadowMap shadowMap) {
        this.shadowMap = shadowMap;
    }

    @Override
    public int compareTo(Shader other) {
        // Every shader compares equal, so sorting imposes no order between them.
        return 0;
    }
}
