/*
 * Draws a translucent atmosphere layer, using either a material texture or two material colours
 * for each object. The radii and light position are held in fields set through setters. begin
 * uploads them along with the camera matrix and position. The useTexture flag picks the path in
 * render and is also passed to the shader. begin culls front faces and turns on additive alpha
 * blending; end turns blending off but leaves the cull setting to the RenderContext.
 */
package app.render.planet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.scene.SceneSettings;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.Camera;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class AtmosphereShader implements Shader {
    ShaderProgram shader;

    int worldXfLocation;
    int worldViewProjLocation;
    int texSamplerLocation;
    int lightPosLocation;
    int viewInvXfLocation;
    int surfaceRadiusLocation;
    int atmosphereRadiusLocation;
    int useTexLocation;
    int diffuseLocation;
    int diffuse2Location;

    /**
     * Set with setLightPosition before begin, which uploads it; there is no default.
     */
    Vector3 lightPos;
    /**
     * Both radii stay at 0 until their setters run, and they are read only in begin.
     */
    float atmosphereRadius;
    float surfaceRadius;
    /**
     * Read in begin for u_useTex and in render to choose texture or colour inputs, so change it
     * only between passes to keep the two in step.
     */
    public boolean useTexture;

    @Override
    public void init() {
        String vertexSource = ShaderSources.atmosphereVertexSource;
        String fragmentSource = ShaderSources.atmosphereFragmentSource;

        if (SceneSettings.shadersFromFiles) {
            vertexSource = Gdx.files.internal("shaders/atmosphere_vs.glsl").readString();
            fragmentSource = Gdx.files.internal("shaders/atmosphere_ps.glsl").readString();
        }

        shader = new ShaderProgram(vertexSource, fragmentSource);
        if (!shader.isCompiled())
            throw new GdxRuntimeException(shader.getLog());

        // Receives each object's transform in render.
        worldXfLocation = shader.getUniformLocation("WorldXf");
        worldViewProjLocation = shader.getUniformLocation("WorldViewProj");
        texSamplerLocation = shader.getUniformLocation("TexSampler");
        lightPosLocation = shader.getUniformLocation("lightPos");
        viewInvXfLocation = shader.getUniformLocation("ViewIXf");
        surfaceRadiusLocation = shader.getUniformLocation("SurfaceRadius");
        atmosphereRadiusLocation = shader.getUniformLocation("AtmosphereRadius");
        useTexLocation = shader.getUniformLocation("u_useTex");
        diffuseLocation = shader.getUniformLocation("u_diffuse");
        diffuse2Location = shader.getUniformLocation("u_diffuse2");
    }

    public void setAtmosphereRadius(float atmosphereRadius) {
        this.atmosphereRadius = atmosphereRadius;
    }

    @Override
    public boolean canRender(Renderable renderContext) {
        return true;
    }

    @Override
    public void render(Renderable context) {
        // The per-object world transform; the view-projection was set once in begin.
        shader.setUniformMatrix(worldXfLocation, context.worldTransform);

        if (useTexture) {
            // Only the Diffuse texture attribute is used. When it is absent, nothing is bound and
            // the sampler uniform is not updated.
            TextureAttribute textureAttr = (TextureAttribute) context.material.get(TextureAttribute.Diffuse);
            if (textureAttr != null) {
                textureAttr.textureDescription.texture.bind(0);
                shader.setUniformi(texSamplerLocation, 0);
            }
        } else {

            // The colour path needs both a Diffuse and a Specular ColorAttribute on the material,
            // since both are dereferenced; Specular feeds u_diffuse2.
            ColorAttribute diffuse = (ColorAttribute) context.material.get(ColorAttribute.Diffuse);

            shader.setUniformf(diffuseLocation, diffuse.color.r, diffuse.color.g, diffuse.color.b,
                    diffuse.color.a);

            ColorAttribute diffuse2 = (ColorAttribute) context.material.get(ColorAttribute.Specular);
            shader.setUniformf(diffuse2Location, diffuse2.color.r, diffuse2.color.g, diffuse2.color.b,
                    diffuse2.color.a);
        }
        context.meshPart.render(shader);
    }

    public void setLightPosition(Vector3 lightPos) {
        this.lightPos = lightPos;
    }

    public void setSurfaceRadius(float surfaceRadius) {
        this.surfaceRadius = surfaceRadius;
    }

    @Override
    public void begin(Camera camera, RenderContext renderData) {
        shader.begin();
        shader.setUniformMatrix(worldViewProjLocation, camera.combined);
        shader.setUniformf(lightPosLocation, lightPos);
        shader.setUniformf(viewInvXfLocation, camera.position);
        shader.setUniformf(surfaceRadiusLocation, surfaceRadius);
        shader.setUniformf(atmosphereRadiusLocation, atmosphereRadius);
        // Sent as a float, 1 or 0.
        shader.setUniformf(useTexLocation, useTexture ? 1 : 0);
        // Front faces are culled, so only back-facing triangles draw. Blending adds colour
        // weighted by source alpha, until end disables it.
        renderData.setCullFace(GL20.GL_FRONT);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // The source colour is scaled by its alpha and added to the destination; for example, an
        // alpha of 0.25 adds a quarter of the colour.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
    }

    @Override
    public void end() {
        shader.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    @Override
    public void dispose() {
        shader.dispose();
    }

    @Override
    public int compareTo(Shader other) {
        // Always 0, giving no ordering against other shaders.
        return 0;
    }
}
