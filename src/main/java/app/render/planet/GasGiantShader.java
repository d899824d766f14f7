/*
 * Draws a gas giant surface from a day texture, a noise texture, a normal map or fallback, and a
 * shadow map, animated by SceneSettings.sceneTime. init builds the program from asset files, where
 * include markers are replaced by noise and shadow GLSL, or from embedded sources, then caches the
 * uniform locations. setTextures must run before rendering, and shadowManager must be assigned
 * before begin. begin stores the camera and uploads per-frame settings. render uploads each
 * object's matrices, binds four textures to units 0 to 3 and draws. end releases the program.
 */
package app.render.planet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.scene.SceneSettings;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

import shadow.ShadowMap;

public class GasGiantShader implements Shader {
    ShaderProgram shader;
    /**
     * Set in begin and read by render for the view matrix, so render is only valid between begin
     * and end.
     */
    Camera camera;
    int projTransLocation;
    int worldTransLocation;
    int matViewInverseTransposeLocation;
    int matModelViewLocation;
    int bumpMapLocation;
    int truncDiffuseLightLocation;
    int glossLocation;
    int glossColorLocation;
    int timeLocation;
    int planetDayLocation;
    int noiseLocation;
    int noiseParamsLocation;
    int tintDayLocation;
    int glossSizeLocation;
    int fogLocation;
    int fogColorLocation;
    int groundOffsetLocation;
    int shadowMapProjViewTransLocation;
    int shadowTypeLocation;

    int normalMapLocation;
    /**
     * Supplies the shadow projection in begin and the full-resolution shadow texture in render.
     */
    public ShadowMap shadowManager;

    Texture dayTexture;
    Texture normalMapTexture;
    Texture noiseTexture;
    Texture fallbackTexture;

    Matrix4 tmpMatrix;

    int shadowTextureLocation;

    @Override
    public void init() {
        String vertexSource;
        String fragmentSource;
        // Only the asset path splices in the includes; the embedded sources are used as they are.
        if (SceneSettings.shadersFromFiles) {
            vertexSource = Gdx.files.internal("shaders/gas_giant_vs.glsl").readString();
            fragmentSource = Gdx.files.internal("shaders/gas_giant_ps.glsl").readString();
            fragmentSource = fragmentSource.replace("#include simplex_noise_source",
                    Gdx.files.internal("noise_shaders/simplex_noise.glsl").readString());
            fragmentSource = fragmentSource.replace("#include noises_source",
                    Gdx.files.internal("noise_shaders/noises.glsl").readString());
            // The ring define is removed from the shared shadow code before it is spliced in, so
            // this program compiles the shadow code without that define.
            fragmentSource = fragmentSource.replace("#include shadow_source",
                    Gdx.files.internal("shadow_shaders/shadow.glsl").readString()
                            .replace("#define dontSupportTransparentRings", ""));
        } else {
            vertexSource = ShaderSources.gasGiantVertexSource;
            fragmentSource = ShaderSources.gasGiantFragmentSource;
        }

        shader = new ShaderProgram(vertexSource, fragmentSource);
        // Throws with the compile log on failure, so locations are only looked up on a working
        // program.
        if (!shader.isCompiled())
            throw new GdxRuntimeException(shader.getLog());

        Gdx.app.log("GasGiantShader", "shader compiled successfully!");
        projTransLocation = shader.getUniformLocation("u_projTrans");
        worldTransLocation = shader.getUniformLocation("u_worldTrans");
        matViewInverseTransposeLocation = shader.getUniformLocation("u_matViewInverseTranspose");
        matModelViewLocation = shader.getUniformLocation("u_matModelView");
        noiseParamsLocation = shader.getUniformLocation("u_noise_params");
        bumpMapLocation = shader.getUniformLocation("u_bumpMap");
        truncDiffuseLightLocation = shader.getUniformLocation("u_truncDiffuseLight");
        glossLocation = shader.getUniformLocation("u_gloss");
        glossColorLocation = shader.getUniformLocation("u_glossColor");
        glossSizeLocation = shader.getUniformLocation("u_glossSize");
        fogLocation = shader.getUniformLocation("u_fog");
        fogColorLocation = shader.getUniformLocation("u_fogColor");
        timeLocation = shader.getUniformLocation("u_time");
        groundOffsetLocation = shader.getUniformLocation("u_ground_offset");
        planetDayLocation = shader.getUniformLocation("u_planetDay");
        normalMapLocation = shader.getUniformLocation("u_normalMap");
        noiseLocation = shader.getUniformLocation("u_noise");
        tintDayLocation = shader.getUniformLocation("u_tintDay");

        shadowMapProjViewTransLocation = shader.getUniformLocation("u_shadowMapProjViewTrans");
        shadowTextureLocation = shader.getUniformLocation("u_shadowTexture");
        shadowTypeLocation = shader.getUniformLocation("u_shadowType");
        // Allocated once and overwritten for each object in render.
        tmpMatrix = new Matrix4();
    }

    /**
     * dayTexture and noise are required because both are dereferenced. normalMap is optional, and
     * fallback is stored without wrap or filter changes.
     */
    public void setTextures(Texture dayTexture, Texture normalMap, Texture noise, Texture fallback) {
        this.dayTexture = dayTexture;
        // Repeats across U and mirror-repeats along V.
        this.dayTexture.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);
        normalMapTexture = normalMap;
        if (normalMapTexture != null)
            normalMapTexture.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);

        this.noiseTexture = noise;
        this.noiseTexture.setWrap(TextureWrap.MirroredRepeat, TextureWrap.MirroredRepeat);
        // Nearest filtering returns exact texel values from the noise texture, with no blending
        // between neighbours.
        this.noiseTexture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
        this.fallbackTexture = fallback;
    }

    @Override
    public boolean canRender(Renderable renderContext) {
        return true;
    }

    @Override
    public void render(Renderable context) {
        // The per-object world matrix; the projection and settings come from begin.
        shader.setUniformMatrix(worldTransLocation, context.worldTransform);

        // The model-view is sent before inv and tra because both rewrite tmpMatrix in place; the
        // result is the inverse transpose of the model-view.
        tmpMatrix.set(camera.view);
        tmpMatrix.mul(context.worldTransform);
        shader.setUniformMatrix(matModelViewLocation, tmpMatrix);

        tmpMatrix.inv();
        tmpMatrix.tra();
        shader.setUniformMatrix(matViewInverseTransposeLocation, tmpMatrix);

        // Units are day 0, noise 1, normal or fallback 2, and full-resolution shadow 3.
        shadowManager.getFullResTexture().bind(3);
        shader.setUniformi(shadowTextureLocation, 3);

        // Falls back to the fallback texture when no normal map is set, so at least one of them must be
        // non-null. The result is what u_normalMap samples.
        Texture texture = normalMapTexture == null ? fallbackTexture : normalMapTexture;
        texture.bind(2);
        shader.setUniformi(normalMapLocation, 2);

        // The noise texture feeds u_noise, and dayTexture feeds u_planetDay.
        noiseTexture.bind(1);
        shader.setUniformi(noiseLocation, 1);

        // Bound last, leaving unit 0 active when the mesh draws.
        dayTexture.bind(0);
        shader.setUniformi(planetDayLocation, 0);
        context.meshPart.render(shader);
    }

    @Override
    public void begin(Camera camera, RenderContext renderData) {
        this.camera = camera;
        shader.begin();
        shader.setUniformMatrix(projTransLocation, camera.combined);
        // Both values scale with the same sceneTime: a sceneTime of 10 with planetRotationSpeed 0.5 gives 5.
        shader.setUniformf(groundOffsetLocation, SceneSettings.sceneTime * SceneSettings.planetRotationSpeed);
        // The noise time uses its own scale, so a gasGiantTimeScale of 0.2 at a sceneTime of 10
        // gives 2.
        shader.setUniformf(timeLocation, SceneSettings.sceneTime * SceneSettings.gasGiantTimeScale);
        // Packs four values into one vector: fog density, the halo flag as 1 or 0, the halo width,
        // and the labels flag as 1 or 0.
        shader.setUniformf(noiseParamsLocation, SceneSettings.fogDensity,
                SceneSettings.showHalo ? 1 : 0,
                SceneSettings.haloWidth, SceneSettings.showLabels ? 1 : 0);

        // Booleans here are sent as floats, 1 or 0.
        shader.setUniformf(bumpMapLocation, SceneSettings.useNormalMaps ? 1 : 0);

        shader.setUniformf(truncDiffuseLightLocation, SceneSettings.truncateDiffuseLight ? 1 : 0);
        // Gloss is zero unless planetSpecType is above 0.
        shader.setUniformf(glossLocation, SceneSettings.planetSpecType > 0 ? SceneSettings.planetGloss : 0);
        shader.setUniformf(glossSizeLocation, SceneSettings.shininess);
        shader.setUniformf(glossColorLocation, SceneSettings.planetGlossColor.r, SceneSettings.planetGlossColor.g,
                SceneSettings.planetGlossColor.b);
        // The fog tint reuses the atmosphere colour, and the day tint comes from planetColor.
        shader.setUniformf(fogLocation, SceneSettings.gasGiantFog ? 1 : 0);
        shader.setUniformf(fogColorLocation, SceneSettings.atmosphereColor.r, SceneSettings.atmosphereColor.g,
                SceneSettings.atmosphereColor.b);
        shader.setUniformf(tintDayLocation, SceneSettings.planetColor.r, SceneSettings.planetColor.g,
                SceneSettings.planetColor.b);

        shader.setUniformMatrix(shadowMapProjViewTransLocation, shadowManager.getProjection());
        // The shadow type is 2 when showShadows is set, and 0 otherwise.
        shader.setUniformi(shadowTypeLocation, SceneSettings.showShadows ? 2 : 0);
        // The depth test accepts equal depths, and back faces are culled.
        renderData.setDepthTest(GL20.GL_LEQUAL);
        renderData.setCullFace(GL20.GL_BACK);
    }

    @Override
    public void end() {
        shader.end();
    }

    @Override
    public void dispose() {
        // The null check and the reset make a second dispose do nothing.
        if (shader != null) {
            shader.dispose();
            shader = null;
        }
    }

    @Override
    public int compareTo(Shader other) {
        // Gives no ordering against other shaders.
        return 0;
    }
}
