/*
 * Draws the planet surface with day, night, clouds, lightning, normal, specular and noise
 * textures, a full-resolution shadow map and atmospheric scattering uniforms. init compiles the
 * program and caches uniform locations. The setTextures, setCloudsTexture, setLightningTexture and
 * setNoiseTexture setters store textures and the int flags that begin uploads. begin stores the
 * camera, uploads the per-frame uniforms from SceneSettings and the fixed scattering constants,
 * and forces opaque, back-culled, depth-written drawing. render uploads the per-object matrices
 * and binds the textures. Flags changed after begin reach the program only at the next begin,
 * while textures are bound on every render call.
 */
package app.render.planet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import app.planet.PlanetBody;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.g3d.Shader;
import app.scene.SceneSettings;
import app.util.RepeatingTask;
import shadow.ShadowMap;

/**
 * Draws the planet surface with clouds, night side, lightning and atmospheric scattering.
 * setTextures and shadowMap must be set before the first begin and render.
 */
public class PlanetShader implements Shader {
    ShaderProgram shader;
    /**
     * Of these, only dayTexture is bound unconditionally by render. noiseTexture keeps its last
     * non-null value, because setNoiseTexture(null) only clears the flag.
     */
    private Texture dayTexture, nightTexture, cloudsTexture, normalMapTexture, noiseTexture, fallbackTexture, lightningTexture, specularMapTexture;

    private Matrix4 modelViewMatrix;
    int projTransLocation, worldTransLocation, viewInverseTransposeLocation;
    private int timeLocation;
    private int specTypeLocation;
    private int cloudsOffsetLocation, groundOffsetLocation;
    private int planetCloudsLocation, planetNightLocation, glossThresholdLocation;
    private int enableAtmosphereLocation, fogColorLocation, glossSizeLocation;
    private int glossLocation, glossColorLocation;
    private int tintDayLocation, tintNightLocation, planetDayLocation, normalMapLocation, specularMapLocation;

    private int cloudCoverLocation, cloudsColorLocation, cloudsShadowLocation, animateCloudsLocation;
    private int lightningLocation, lightningTextureLocation;
    private int nightSideLocation;

    private int shadowMapProjViewLocation, shadowTextureLocation;
    public ShadowMap shadowMap;

    private int shadowTypeLocation;

    private int modelViewLocation;
    private int noiseLocation;
    Camera camera;
    /**
     * Ints rather than booleans so they can go straight to setUniformi. hasNightTexture starts at
     * 1 and the other two at 0 until a setter changes them.
     */
    int hasClouds = 0, hasNoiseTexture = 0, hasNightTexture = 1;
    /**
     * Starts false, so the first toggle installs PlanetBody.compareNormalMap.
     */
    boolean useExternalNormalMap;
    private int cameraPosLocation, invWavelengthLocation, cameraHeight2Location, innerRadiusLocation, outerRadiusLocation;
    private int outerRadius2Location, krESunLocation, kmESunLocation, kr4PILocation, km4PILocation, scaleLocation, scaleDepthLocation, scaleOverScaleDepthLocation;

    /**
     * Logs the current mode, installs the matching map and flips the flag. From false it logs
     * Generated and installs compareNormalMap; the next call logs External and installs
     * mirrorNormalMap, alternating after that. Each call replaces whatever normal map setTextures
     * stored.
     */
    private void toggleNormalMap() {
        Gdx.app.log("Normal map", useExternalNormalMap ? "External" : "Generated");
        normalMapTexture = useExternalNormalMap ? PlanetBody.mirrorNormalMap : PlanetBody.compareNormalMap;
        useExternalNormalMap = !useExternalNormalMap;
    }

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
        // The null check and reset make a second dispose call a no-op.
        if (shader != null) {
            shader.dispose();
            shader = null;
        }
    }

    @Override
    public void init() {
        String vs_str, fs_str;
        if (SceneSettings.shadersFromFiles) {
            vs_str = Gdx.files.internal("shaders/planet_vs.glsl").readString();
            // In the file branch, the shadow source loses its dontSupportTransparentRings define
            // line before replacing the include line. The embedded planetVs and planetPs strings
            // are used as they are.
            fs_str = Gdx.files.internal("shaders/planet_ps.glsl").readString()
                    .replace("#include shadow_source",
                            Gdx.files.internal("shadow_shaders/shadow.glsl").readString().replace("#define dontSupportTransparentRings", ""));
        } else {
            vs_str = ShaderSources.planetVs;
            fs_str = ShaderSources.planetPs;
        }

        //Create the shaderprogram
        shader = new ShaderProgram(vs_str, fs_str);

        //Check for errors
        if (!shader.isCompiled()) {
            // Throws with the program log before any uniform location is cached.
            throw new GdxRuntimeException(shader.getLog());
        }
        Gdx.app.log("PlanetShader", "shader compiled successfully!");

        //store the uniform locations
        projTransLocation = shader.getUniformLocation("u_projTrans");
        worldTransLocation = shader.getUniformLocation("u_worldTrans");
        viewInverseTransposeLocation = shader.getUniformLocation("u_matViewInverseTranspose");


        modelViewLocation = shader.getUniformLocation("u_matModelView");

        glossLocation = shader.getUniformLocation("u_gloss");
        glossColorLocation = shader.getUniformLocation("u_glossColor");
        glossSizeLocation = shader.getUniformLocation("u_glossSize");
        glossThresholdLocation = shader.getUniformLocation("u_glossThreshold");
        enableAtmosphereLocation = shader.getUniformLocation("u_enableAtmosphere");
        fogColorLocation = shader.getUniformLocation("u_fogColor");


        specTypeLocation = shader.getUniformLocation("u_specType");
        cloudsOffsetLocation = shader.getUniformLocation("u_clouds_offset");
        groundOffsetLocation = shader.getUniformLocation("u_ground_offset");

        cloudCoverLocation = shader.getUniformLocation("u_cloudCover");
        cloudsShadowLocation = shader.getUniformLocation("u_cloudsShadow");
        animateCloudsLocation = shader.getUniformLocation("u_animateClouds");
        cloudsColorLocation = shader.getUniformLocation("u_cloudsColor");

        lightningLocation = shader.getUniformLocation("u_lightning");
        nightSideLocation = shader.getUniformLocation("u_nightSide");

        shader.getUniformLocation("u_storm_strength");
        shader.getUniformLocation("u_storm_x_offset");
        shader.getUniformLocation("u_storm_rot_speed");
        shader.getUniformLocation("u_storm_size");
        shader.getUniformLocation("u_storm_y_offset");

        noiseLocation = shader.getUniformLocation("u_noise");
        planetDayLocation = shader.getUniformLocation("u_planetDay");
        normalMapLocation = shader.getUniformLocation("u_normalMap");
        specularMapLocation = shader.getUniformLocation("u_specularMap");
        planetNightLocation = shader.getUniformLocation("u_planetNight");
        planetCloudsLocation = shader.getUniformLocation("u_planetClouds");
        shader.getUniformLocation("u_planetStorm");
        lightningTextureLocation = shader.getUniformLocation("u_lightningTexture");
        tintDayLocation = shader.getUniformLocation("u_tintDay");
        tintNightLocation = shader.getUniformLocation("u_tintNight");

        shadowMapProjViewLocation = shader.getUniformLocation("u_shadowMapProjViewTrans");
        shadowTextureLocation = shader.getUniformLocation("u_shadowTexture");
        shader.getUniformLocation("u_shadowPCFOffset");
        shadowTypeLocation = shader.getUniformLocation("u_shadowType");


        //Atmospheric Scattering
        timeLocation = shader.getUniformLocation("u_time");
        cameraPosLocation = shader.getUniformLocation("u_cameraPos");
        invWavelengthLocation = shader.getUniformLocation("u_invWavelength");
        cameraHeight2Location = shader.getUniformLocation("fCameraHeight2");
        innerRadiusLocation = shader.getUniformLocation("fInnerRadius");
        outerRadiusLocation = shader.getUniformLocation("fOuterRadius");
        outerRadius2Location = shader.getUniformLocation("fOuterRadius2");
        krESunLocation = shader.getUniformLocation("fKrESun");
        kmESunLocation = shader.getUniformLocation("fKmESun");
        kr4PILocation = shader.getUniformLocation("fKr4PI");
        km4PILocation = shader.getUniformLocation("fKm4PI");
        scaleLocation = shader.getUniformLocation("fScale");
        scaleDepthLocation = shader.getUniformLocation("fScaleDepth");
        scaleOverScaleDepthLocation = shader.getUniformLocation("fScaleOverScaleDepth");

        // Reused by every render call so no matrix is allocated per object.
        modelViewMatrix = new Matrix4();
    }

    @Override
    public void render(Renderable context) {
        shader.setUniformMatrix(worldTransLocation, context.worldTransform);
        // Model-view is built as view × world and uploaded, then inverted and transposed in place
        // for the normal matrix; swapping the steps would upload the wrong matrix. set() discards
        // the previous object's result, and inv() throws on a non-invertible world transform.
        modelViewMatrix.set(camera.view);
        modelViewMatrix.mul(context.worldTransform);
        shader.setUniformMatrix(modelViewLocation, modelViewMatrix);
        modelViewMatrix.inv();
        modelViewMatrix.tra();
        shader.setUniformMatrix(viewInverseTransposeLocation, modelViewMatrix);

        // Units: day 0, night 1, clouds 2, lightning 3, shadow 4, normals 5, specular 6, noise 7.
        // Units 5 and 6 are always bound, falling back to fallbackTexture.
        if (noiseTexture != null) {
            noiseTexture.bind(7);
            shader.setUniformi(noiseLocation, 7);
        }

        (specularMapTexture == null ? fallbackTexture : specularMapTexture).bind(6);
        shader.setUniformi(specularMapLocation, 6);

        (normalMapTexture == null ? fallbackTexture : normalMapTexture).bind(5);
        shader.setUniformi(normalMapLocation, 5);

        // The full-resolution shadow texture is bound for every object, so shadowMap must be set
        // before the first render as well as before begin.
        shadowMap.getFullResTexture().bind(4);
        shader.setUniformi(shadowTextureLocation, 4);

        // Optional textures are bound only when present. When one is absent, its sampler uniform
        // is not updated and the unit keeps its previous binding, while the matching flag uploaded
        // in begin is 0.
        if (lightningTexture != null) {
            lightningTexture.bind(3);
            shader.setUniformi(lightningTextureLocation, 3);
        }

        if (cloudsTexture != null) {
            cloudsTexture.bind(2);
            shader.setUniformi(planetCloudsLocation, 2);
        }

        if (nightTexture != null) {
            nightTexture.bind(1);
            shader.setUniformi(planetNightLocation, 1);
        }

        // Unit 0 is bound last, so it is the active texture unit when render returns.
        dayTexture.bind(0);
        shader.setUniformi(planetDayLocation, 0);

        context.meshPart.render(shader);
    }

    /**
     * day must not be null. fallback must be non-null whenever the specular or normal map is
     * null, because render binds it in their place.
     */
    public void setTextures(Texture day, Texture night, Texture clouds, Texture normalMap, Texture specularMap, Texture fallback) {
        // Every texture reference is replaced, nulls included, so any clouds, night, normal or
        // specular map not passed again is dropped.
        dayTexture = day;
        nightTexture = night;
        cloudsTexture = clouds;
        // a living lightning effect hands its texture again before each frame (setLightningTexture)
        lightningTexture = null;
        // setWrap changes each shared Texture object: U repeats and V mirrors for every map set
        // here.
        day.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);
        if (night != null) {
            night.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);
            hasNightTexture = 1;
        } else
            hasNightTexture = 0;

        if (clouds != null) {
            clouds.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);
            hasClouds = 1;
        } else
            hasClouds = 0;

        normalMapTexture = normalMap;
        if (normalMapTexture != null) {
            normalMapTexture.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);
        }

        specularMapTexture = specularMap;
        if (specularMapTexture != null) {
            specularMapTexture.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);
        }
        this.fallbackTexture = fallback;

        // Only with compareNormalMaps; each setTextures call creates another RepeatingTask for the normal-map
        // toggle.
        if (SceneSettings.compareNormalMaps)
            new RepeatingTask(() -> toggleNormalMap(), 2000);
    }

    public void setNoiseTexture(Texture t) {
        // The flag reaches u_animateClouds at the next begin. Noise wraps with Repeat on both
        // axes, so a texture shared with GeyserShader keeps whichever wrap was set last.
        hasNoiseTexture = 0;
        if (t != null) {
            noiseTexture = t;
            noiseTexture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
            hasNoiseTexture = 1;
        }
    }

    @Override
    public void begin(Camera camera, RenderContext renderData) {
        // Stored for render, which needs camera.view for each object.
        this.camera = camera;
        shader.bind();
        shader.setUniformMatrix(projTransLocation, camera.combined);

        // Ground offset, clouds offset and time all grow linearly with sceneTime. For example,
        // sceneTime 400 gives u_time 1.0, and with planetRotationSpeed 0.01 a ground offset of
        // 4.0.
        shader.setUniformf(groundOffsetLocation, SceneSettings.sceneTime * SceneSettings.planetRotationSpeed);
        shader.setUniformf(cloudsOffsetLocation, SceneSettings.sceneTime * SceneSettings.cloudSpeed);
        shader.setUniformf(timeLocation, SceneSettings.sceneTime * 0.0025f);
        shader.setUniformi(specTypeLocation, SceneSettings.planetSpecType);
        shader.setUniformi(glossThresholdLocation, SceneSettings.planetGlossThreshold);
        // Gloss is forced to 0 unless planetSpecType is above 0.
        shader.setUniformf(glossLocation, SceneSettings.planetSpecType > 0 ? SceneSettings.planetGloss : 0.0f);
        shader.setUniformf(glossSizeLocation, SceneSettings.glossSize);
        shader.setUniformf(glossColorLocation, SceneSettings.planetGlossColor.r, SceneSettings.planetGlossColor.g, SceneSettings.planetGlossColor.b);
        // The atmosphere switch is uploaded as a float 1.0 or 0.0.
        shader.setUniformf(enableAtmosphereLocation, SceneSettings.showAtmosphere ? 1.0f : 0.0f);

        // With denseAtmosphere each atmosphereColor channel is doubled, e.g. 0.4 becomes 0.8, and can exceed
        // 1.0.
        shader.setUniformf(fogColorLocation, SceneSettings.atmosphereColor.r * (SceneSettings.denseAtmosphere ? 2 : 1), SceneSettings.atmosphereColor.g * (SceneSettings.denseAtmosphere ? 2 : 1), SceneSettings.atmosphereColor.b * (SceneSettings.denseAtmosphere ? 2 : 1));

        // clouds are drawn only while the atmosphere is enabled
        shader.setUniformi(cloudCoverLocation, (SceneSettings.showAtmosphere && hasClouds == 1) ? 1 : 0);
        // Cloud shadows go up as a float, and the animate flag as an int that follows whether
        // setNoiseTexture last got a texture.
        shader.setUniformf(cloudsShadowLocation, SceneSettings.cloudShadows ? 1 : 0);
        shader.setUniformi(animateCloudsLocation, hasNoiseTexture);
        shader.setUniformf(cloudsColorLocation, SceneSettings.cloudColor.r, SceneSettings.cloudColor.g, SceneSettings.cloudColor.b);

        // Lightning is on only while lightningTexture is non-null. setTextures clears it, so
        // setLightningTexture must come after setTextures and before begin for lightning to show
        // that frame.
        shader.setUniformi(lightningLocation, lightningTexture == null ? 0 : 1);
        shader.setUniformi(nightSideLocation, hasNightTexture);

        shader.setUniformf(tintDayLocation, SceneSettings.planetColor.r, SceneSettings.planetColor.g, SceneSettings.planetColor.b);
        shader.setUniformf(tintNightLocation, SceneSettings.nightSideColor.r, SceneSettings.nightSideColor.g, SceneSettings.nightSideColor.b);

        shader.setUniformMatrix(shadowMapProjViewLocation, shadowMap.getProjection());
        shader.setUniformi(shadowTypeLocation, SceneSettings.showShadows ? 2 : 0);

        // h is the camera's squared distance from the world origin, independent of the planet's
        // world transform; a camera at (0, 0, 20) gives 400.
        float h = camera.position.len2();
        shader.setUniformf(cameraPosLocation, camera.position);
        // Each channel gets the reciprocal of its wavelength entry, so an entry of 0.5 would give
        // 2.0 and a zero entry would give infinity.
        shader.setUniformf(invWavelengthLocation, 1 / ShaderSources.scatteringWavelengths[0], 1 / ShaderSources.scatteringWavelengths[1], 1 / ShaderSources.scatteringWavelengths[2]);
        shader.setUniformf(cameraHeight2Location, h);
        // These constants are tied together: fOuterRadius2 is 10.5² = 110.25, fScale is 1 / (10.5
        // − 10.0) = 2.0, and fScaleOverScaleDepth is 2.0 / 0.25 = 8.0. Changing a radius or the
        // scale depth means updating the derived values too.
        shader.setUniformf(innerRadiusLocation, 10.0f);
        shader.setUniformf(outerRadiusLocation, 10.5f);
        shader.setUniformf(outerRadius2Location, 110.25f);
        shader.setUniformf(krESunLocation, 0.049999997f);
        shader.setUniformf(kmESunLocation, 0.020000001f);
        shader.setUniformf(kr4PILocation, 0.031415902f);
        shader.setUniformf(km4PILocation, 0.012566361f);
        shader.setUniformf(scaleLocation, 2.0f);
        shader.setUniformf(scaleDepthLocation, 0.25f);
        shader.setUniformf(scaleOverScaleDepthLocation, 8.0f);

        // Opaque state is set directly on GL here, undoing the blending that GeyserShader.begin
        // leaves enabled.
        Gdx.gl.glDisable(GL20.GL_BLEND);
        // Front faces are counter-clockwise, back faces are culled and depth writes are turned
        // back on, which GeyserShader.begin switched off through the RenderContext.
        Gdx.gl.glFrontFace(GL20.GL_CCW);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthMask(true);
    }

    /**
     * Sets the clouds flag too, as setTextures does for a clouds texture.
     */
    public void setCloudsTexture(Texture cloudsTexture) {
        this.cloudsTexture = cloudsTexture;
        // The argument must not be null, because setWrap is called on it; to remove clouds, pass
        // null to setTextures instead.
        cloudsTexture.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);
        hasClouds = 1;
    }

    public void setLightningTexture(Texture lightningTexture) {
        this.lightningTexture = lightningTexture;
        // U repeats and V clamps to the edge; the lightning flag turns on at the next begin.
        lightningTexture.setWrap(TextureWrap.Repeat, TextureWrap.ClampToEdge);
    }

    @Override
    public int compareTo(Shader other) {
        return 0;
    }
}
