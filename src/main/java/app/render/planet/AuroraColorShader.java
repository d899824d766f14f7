/*
 * Draws aurora geometry from two material textures and a time-driven speed value. init compiles
 * embedded or asset GLSL and caches the uniform locations. begin sets the camera matrix, the speed
 * from SceneSettings.sceneTime, and the depth and cull state. render sets each object's transform
 * and textures and then draws it.
 */
package app.render.planet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.scene.SceneSettings;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import com.badlogic.gdx.graphics.Camera;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

public class AuroraColorShader implements Shader {
    ShaderProgram shader;
    int projTransLocation;
    int worldTransLocation;
    int textureTurbulencesLocation;
    int textureLocation;
    int speedLocation;

    @Override
    public void init() {
        String vertexSource = ShaderSources.auroraColorVertexSource;
        String fragmentSource = ShaderSources.auroraColorFragmentSource;

        if (SceneSettings.shadersFromFiles) {
            vertexSource = Gdx.files.internal("shaders/aurora_color_vs.glsl").readString();
            fragmentSource = Gdx.files.internal("shaders/aurora_color_ps.glsl").readString();
        }

        shader = new ShaderProgram(vertexSource, fragmentSource);
        if (!shader.isCompiled())
            throw new GdxRuntimeException(shader.getLog());

        projTransLocation = shader.getUniformLocation("u_projTrans");
        worldTransLocation = shader.getUniformLocation("u_worldTrans");
        textureTurbulencesLocation = shader.getUniformLocation("u_textureTurbulences");
        textureLocation = shader.getUniformLocation("u_texture");
        speedLocation = shader.getUniformLocation("u_speed");
    }

    @Override
    public boolean canRender(Renderable renderContext) {
        return true;
    }

    @Override
    public void render(Renderable context) {

        // The per-object transform; the projection comes from begin.
        shader.setUniformMatrix(worldTransLocation, context.worldTransform);

        // The Specular texture goes to unit 1 for u_texture, and the Diffuse texture goes to unit
        // 0 for u_textureTurbulences.
        TextureAttribute textureAttr = (TextureAttribute) context.material.get(TextureAttribute.Specular);
        if (textureAttr != null)
            textureAttr.textureDescription.texture.bind(1);

        // The sampler is pointed at its unit even when no texture attribute was found, so it then
        // samples whatever that unit still holds.
        shader.setUniformi(textureLocation, 1);

        textureAttr = (TextureAttribute) context.material.get(TextureAttribute.Diffuse);
        // Bound after unit 1, so unit 0 is the active texture unit when the mesh is drawn.
        if (textureAttr != null)
            textureAttr.textureDescription.texture.bind(0);

        shader.setUniformi(textureTurbulencesLocation, 0);
        context.meshPart.render(shader);
    }

    @Override
    public void begin(Camera camera, RenderContext renderData) {
        shader.begin();
        shader.setUniformMatrix(projTransLocation, camera.combined);
        // Scales with sceneTime: a sceneTime of 100 gives 3.5.
        shader.setUniformf(speedLocation, 0.035f * SceneSettings.sceneTime);
        // The depth test accepts equal depths, and back faces are culled for this pass.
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
        // Gives no ordering against other shaders.
        return 0;
    }
}
