/*
 * Draws a moon with a day texture, optional night and normal-map textures, and a low-resolution
 * shadow map. init compiles the program and caches uniform locations. begin stores the camera and
 * uploads the per-frame uniforms from SceneSettings, the light vector and the night-side flag.
 * render uploads the per-object matrices and binds the textures before drawing the mesh part.
 * setTextures decides which optional textures render binds and sets the flag that begin uploads,
 * so a texture change reaches the night-side uniform only at the next begin.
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
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.g3d.Shader;
import app.scene.SceneSettings;
import shadow.ShadowMap;

/**
 * Lit moon surface with day, optional night and normal textures. begin must run before render
 * because render reads the camera stored there.
 */
public class MoonShader implements Shader {
    ShaderProgram shader;
    Texture dayTexture, nightTexture, normalMapTexture;

    int projTransLocation, worldTransLocation, viewInverseTransposeLocation;
    int modelViewLocation;

    Matrix4 modelViewMatrix;
    int bumpMapLocation, specTypeLocation;
    int nightSideLocation, glossThresholdLocation;
    int fogLocation, fogColorLocation, glossSizeLocation;
    int glossLocation, glossColorLocation;
    int lightVectorLocation = 0;
    int planetDayLocation;
    int normalMapLocation, planetNightLocation;
    int groundOffsetLocation;

    int shadowMapProjViewLocation, shadowTextureLocation;
    public ShadowMap shadowMap;
    int shadowTypeLocation;
    public Vector3 lightVector;
    /**
     * Starts at 1, so the night-side uniform is 1 until setTextures runs.
     */
    int hasNightTexture = 1;
    Camera camera;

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
        shader.dispose();
    }

    @Override
    public void init() {
        String vs_str, fs_str;
        // Only the file branch splices the shadow source over the include line; the embedded
        // moonPs string is used unchanged.
        if (SceneSettings.shadersFromFiles) {
            vs_str = Gdx.files.internal("shaders/moon_vs.glsl").readString();
            fs_str = Gdx.files.internal("shaders/moon_ps.glsl").readString()
                    .replace("#include shadow_source",
                            Gdx.files.internal("shadow_shaders/shadow.glsl").readString());
        } else {
            vs_str = ShaderSources.moonVs;
            fs_str = ShaderSources.moonPs;
        }

        //Create the shaderprogram
        shader = new ShaderProgram(vs_str, fs_str);

        //Check for errors
        if (!shader.isCompiled()) {
            // Throws with the program log before any uniform location is cached.
            throw new GdxRuntimeException(shader.getLog());
        }
        Gdx.app.log("MoonShader", "shader compiled successfully!");

        //store the uniform locations
        projTransLocation = shader.getUniformLocation("u_projTrans");
        worldTransLocation = shader.getUniformLocation("u_worldTrans");
        viewInverseTransposeLocation = shader.getUniformLocation("u_matViewInverseTranspose");

        modelViewLocation = shader.getUniformLocation("u_matModelView");

        lightVectorLocation = shader.getUniformLocation("u_lightVector");
        fogLocation = shader.getUniformLocation("u_fog");
        fogColorLocation = shader.getUniformLocation("u_fogColor");


        bumpMapLocation = shader.getUniformLocation("u_bumpMap");
        specTypeLocation = shader.getUniformLocation("u_specType");

        glossLocation = shader.getUniformLocation("u_gloss");
        glossColorLocation = shader.getUniformLocation("u_glossColor");

        nightSideLocation = shader.getUniformLocation("u_nightSide");
        glossThresholdLocation = shader.getUniformLocation("u_glossThreshold");
        glossSizeLocation = shader.getUniformLocation("u_glossSize");

        planetDayLocation = shader.getUniformLocation("u_planetDay");
        normalMapLocation = shader.getUniformLocation("u_normalMap");
        planetNightLocation = shader.getUniformLocation("u_planetNight");

        groundOffsetLocation = shader.getUniformLocation("u_ground_offset");


        shadowMapProjViewLocation = shader.getUniformLocation("u_shadowMapProjViewTrans");
        shadowTextureLocation = shader.getUniformLocation("u_shadowTexture");
        shadowTypeLocation = shader.getUniformLocation("u_shadowType");

        // Allocated once and reused by every render call.
        modelViewMatrix = new Matrix4();

        // init replaces lightVector with (1, 0, 1), so a vector assigned to the public field
        // before init is discarded; assign or mutate it afterwards. begin uploads it as given,
        // without normalizing.
        lightVector = new Vector3(1, 0, 1);
    }

    /**
     * day must not be null because render always binds it. night and normalMap may be null; a missing
     * night texture clears the night-side flag.
     */
    public void setTextures(Texture day, Texture night, Texture normalMap) {
        dayTexture = day;
        nightTexture = night;
        // setWrap changes the shared Texture objects: U repeats and V mirrors.
        day.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);
        if (night != null) {
            night.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);
            hasNightTexture = 1;
        } else
            hasNightTexture = 0;

        normalMapTexture = normalMap;
        if (normalMapTexture != null) {
            normalMapTexture.setWrap(TextureWrap.Repeat, TextureWrap.MirroredRepeat);
        }
    }

    @Override
    public void render(Renderable context) {
        shader.setUniformMatrix(worldTransLocation, context.worldTransform);

        // Model-view is view × world and is uploaded first; it is then inverted and transposed in
        // place to give the normal matrix, so the two uploads must keep this order. A
        // non-invertible world transform, such as a zero scale, makes inv() throw.
        modelViewMatrix.set(camera.view);
        modelViewMatrix.mul(context.worldTransform);
        shader.setUniformMatrix(modelViewLocation, modelViewMatrix);
        modelViewMatrix.inv();
        modelViewMatrix.tra();
        shader.setUniformMatrix(viewInverseTransposeLocation, modelViewMatrix);

        // Optional textures are bound only when present. When one is absent, its sampler uniform
        // is not set this frame and the unit keeps whatever was bound before.
        if (normalMapTexture != null) {
            normalMapTexture.bind(3);
            shader.setUniformi(normalMapLocation, 3);
        }

        // The moon samples the low-resolution shadow texture on unit 2, while PlanetShader and
        // GeyserShader use the full-resolution one.
        shadowMap.getLowResTexture().bind(2);
        shader.setUniformi(shadowTextureLocation, 2);

        if (nightTexture != null) {
            nightTexture.bind(1);
            shader.setUniformi(planetNightLocation, 1);
        }

        // Unit 0 is bound last, leaving it the active unit when render returns.
        dayTexture.bind(0);
        shader.setUniformi(planetDayLocation, 0);

        context.meshPart.render(shader);
    }

    @Override
    public void begin(Camera camera, RenderContext renderData) {
        // The camera is kept for render, which needs its view matrix for each object.
        this.camera = camera;
        shader.bind();
        shader.setUniformMatrix(projTransLocation, camera.combined);

        // Ground offset grows linearly with sceneTime, scaled by satelliteRotationSpeed.
        shader.setUniformf(groundOffsetLocation, SceneSettings.sceneTime * SceneSettings.satelliteRotationSpeed);

        shader.setUniformf(lightVectorLocation, lightVector);
        shader.setUniformf(glossLocation, SceneSettings.shininess);

        shader.setUniformf(glossColorLocation, SceneSettings.moonGlossColor.r,
                SceneSettings.moonGlossColor.g,
                SceneSettings.moonGlossColor.b);

        // Threshold and specular type go up as ints and gloss size as a float; the bump-map
        // boolean becomes 1 or 0.
        shader.setUniformi(glossThresholdLocation, SceneSettings.moonGlossThreshold);
        shader.setUniformf(glossSizeLocation, SceneSettings.moonGlossSize);
        shader.setUniformi(bumpMapLocation, SceneSettings.moonBumpMap ? 1 : 0);
        shader.setUniformi(specTypeLocation, SceneSettings.moonSpecType);

        shader.setUniformi(nightSideLocation, hasNightTexture);

        // Haze goes up as a float 1 or 0 and is tinted with satelliteColor.
        shader.setUniformf(fogLocation, SceneSettings.showSatelliteHaze ? 1 : 0);
        shader.setUniformf(fogColorLocation, SceneSettings.satelliteColor.r, SceneSettings.satelliteColor.g, SceneSettings.satelliteColor.b);

        shader.setUniformMatrix(shadowMapProjViewLocation, shadowMap.getProjection());
        shader.setUniformi(shadowTypeLocation, SceneSettings.showShadows ? 2 : 0);

        // Unlike GeyserShader, this culls back faces; blending state is left as the previous
        // shader set it.
        renderData.setDepthTest(GL20.GL_LEQUAL);
        renderData.setCullFace(GL20.GL_BACK);
    }

    @Override
    public int compareTo(Shader other) {
        return 0;
    }
}
