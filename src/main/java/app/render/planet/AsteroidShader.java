/*
 * Draws asteroid meshes with a diffuse texture, an optional normal map and a shadow map, following
 * libGDX's Shader lifecycle. init builds the program from embedded or asset GLSL, splices the
 * shadow code into the fragment source and caches the uniform locations. begin must run first: it
 * stores the camera and sets per-frame uniforms from SceneSettings, the light direction and the
 * shadow projection. render then sets each object's matrices and textures and draws it, and end
 * releases the program. shadowMap and the diffuse texture must be set before drawing.
 */
package app.render.planet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.scene.SceneSettings;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

import shadow.ShadowMap;

public class AsteroidShader implements Shader {
    ShaderProgram shader;
    int projTransLocation;
    int worldTransLocation;
    int glossLocation, glossColorLocation, glossThresholdLocation, glossSizeLocation;
    int matViewInverseTransposeLocation;
    int matModelViewLocation;
    int lightVecLocation;
    int bumpMapLocation;
    int specTypeLocation;
    int textureLocation;
    int shadowTextureLocation;
    int normalMapLocation;
    int shadowMapProjViewTransLocation;
    int shadowTypeLocation;
    /**
     * Must be assigned before begin, which reads its projection, and before render, which binds
     * its low-resolution texture.
     */
    public ShadowMap shadowMap;
    /**
     * init replaces this with (0, 0, 1), so a direction set before init is lost; assign it
     * afterwards.
     */
    public Vector3 lightDirection;

    Texture diffuseTexture;
    Texture normalTexture;
    Camera camera;
    Matrix4 tmpMatrix;

    @Override
    public void init() {
        String vertexSource = ShaderSources.asteroidVertexSource;
        String fragmentSource = ShaderSources.asteroidFragmentSource;

        // shadersFromFiles switches to GLSL asset files instead of the embedded sources.
        if (SceneSettings.shadersFromFiles) {
            vertexSource = Gdx.files.internal("shaders/asteroid_vs.glsl").readString();
            fragmentSource = Gdx.files.internal("shaders/asteroid_ps.glsl").readString();
        }

        // The placeholder line is replaced by the whole shadow GLSL, taken from the asset file or
        // the embedded source to match the main sources.
        fragmentSource = fragmentSource.replace("#include shadow_source",
                SceneSettings.shadersFromFiles ? Gdx.files.internal("shadow_shaders/shadow.glsl").readString()
                        : ShaderSources.shadowSource);

        shader = new ShaderProgram(vertexSource, fragmentSource);

        // A failed compile throws with the GLSL log, so no uniform lookup runs on a broken
        // program.
        if (!shader.isCompiled())
            throw new GdxRuntimeException(shader.getLog());

        Gdx.app.log("AsteroidShader", "shader compiled successfully!");
        projTransLocation = shader.getUniformLocation("u_projTrans");
        worldTransLocation = shader.getUniformLocation("u_worldTrans");
        shader.getUniformLocation("u_color");
        bumpMapLocation = shader.getUniformLocation("u_bumpMap");
        specTypeLocation = shader.getUniformLocation("u_specType");
        matViewInverseTransposeLocation = shader.getUniformLocation("u_matViewInverseTranspose");
        matModelViewLocation = shader.getUniformLocation("u_matModelView");
        lightVecLocation = shader.getUniformLocation("u_lightVec");
        glossLocation = shader.getUniformLocation("u_gloss");
        glossColorLocation = shader.getUniformLocation("u_glossColor");
        glossThresholdLocation = shader.getUniformLocation("u_glossThreshold");
        glossSizeLocation = shader.getUniformLocation("u_glossSize");

        textureLocation = shader.getUniformLocation("u_texture");
        normalMapLocation = shader.getUniformLocation("u_normalMap");

        shadowMapProjViewTransLocation = shader.getUniformLocation("u_shadowMapProjViewTrans");
        shadowTextureLocation = shader.getUniformLocation("u_shadowTexture");
        shader.getUniformLocation("u_shadowPCFOffset");
        shadowTypeLocation = shader.getUniformLocation("u_shadowType");

        tmpMatrix = new Matrix4();
        lightDirection = new Vector3(0, 0, 1);
    }

    /**
     * A null normal keeps the previous normal texture. If none was ever given, render skips the
     * normal-map binding.
     */
    public void setTextures(Texture diffuse, Texture normal) {
        diffuseTexture = diffuse;
        if (normal != null)
            normalTexture = normal;
    }

    @Override
    public boolean canRender(Renderable renderContext) {
        return true;
    }

    @Override
    public void render(Renderable context) {
        shader.setUniformMatrix(worldTransLocation, context.worldTransform);

        // View times world gives the model-view matrix. It is sent before inv and tra because both
        // change tmpMatrix in place.
        tmpMatrix.set(camera.view);
        tmpMatrix.mul(context.worldTransform);
        shader.setUniformMatrix(matModelViewLocation, tmpMatrix);

        // Inverting and then transposing yields the inverse transpose of the model-view, the
        // matrix that carries normals correctly under non-uniform scale.
        tmpMatrix.inv();
        tmpMatrix.tra();
        shader.setUniformMatrix(matViewInverseTransposeLocation, tmpMatrix);

        // Texture units are diffuse 0, shadow 1 and normal 2, and each sampler uniform gets the
        // unit its texture was bound to.
        if (normalTexture != null) {
            normalTexture.bind(2);
            shader.setUniformi(normalMapLocation, 2);
        }

        shadowMap.getLowResTexture().bind(1);
        shader.setUniformi(shadowTextureLocation, 1);

        diffuseTexture.bind(0);
        shader.setUniformi(textureLocation, 0);

        context.meshPart.render(shader);
    }

    @Override
    public void begin(Camera camera, RenderContext renderData) {
        // Kept for render, which needs the view matrix to build each object's model-view.
        this.camera = camera;
        shader.begin();
        shader.setUniformMatrix(projTransLocation, camera.combined);

        shader.setUniformf(glossLocation, SceneSettings.asteroidGloss);
        shader.setUniformf(glossColorLocation, SceneSettings.moonGlossColor.r, SceneSettings.moonGlossColor.g,
                SceneSettings.moonGlossColor.b);
        shader.setUniformf(glossThresholdLocation, SceneSettings.moonGlossThreshold);
        shader.setUniformf(glossSizeLocation, SceneSettings.moonGlossSize);

        shader.setUniformf(lightVecLocation, lightDirection);
        // Boolean settings go in as floats 1 or 0. Below, the shadow type is 2 when showShadows is set
        // and 0 otherwise.
        shader.setUniformf(bumpMapLocation, SceneSettings.moonBumpMap ? 1.f : 0.f);
        shader.setUniformf(specTypeLocation, SceneSettings.moonSpecType);

        shader.setUniformMatrix(shadowMapProjViewTransLocation, shadowMap.getProjection());
        shader.setUniformi(shadowTypeLocation, SceneSettings.showShadows ? 2 : 0);

        // The depth test also passes on equal depths, and back faces are culled.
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
        // Every shader compares equal, so sorting gives no order between them.
        return 0;
    }
}
