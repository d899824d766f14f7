/*
 * Draws the scattering shell around a planet as one additive pass. init compiles the program from
 * embedded or asset GLSL and caches the uniform locations. It then fixes tmpMatrix as a uniform
 * scale of 10.5, which serves as the world transform of every object. begin feeds in the camera,
 * the atmosphere colour from SceneSettings and a set of fixed scattering constants, and it
 * switches front-face winding and blending through raw GL calls. render only draws the mesh, so no
 * per-object transform is applied, and end restores winding and blending.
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

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

import shadow.ShadowMap;

/** Shader for the atmospheric scattering around the planet. */
public class AtmosphereEarthShader implements Shader {
    ShaderProgram shader;

    int projTransLocation;
    int worldTransLocation;
    private int fogColorLocation;
    private int cameraPosLocation;
    private int invWavelengthLocation;
    private int cameraHeight2Location;
    private int innerRadiusLocation;
    private int outerRadiusLocation;
    private int outerRadius2Location;
    private int krESunLocation;
    private int kmESunLocation;
    private int kr4PILocation;
    private int km4PILocation;
    private int scaleLocation;
    private int scaleDepthLocation;
    private int scaleOverScaleDepthLocation;
    private int gLocation, g2Location;

    public ShadowMap shadowMap;

    /**
     * Set once in init to a 10.5 scale and never changed afterwards; this matches the outer radius
     * of 10.5 sent in begin.
     */
    private Matrix4 tmpMatrix = new Matrix4();

    @Override
    public void init() {
        String vertexSource = ShaderSources.atmosphereEarthVertexSource;
        String fragmentSource = ShaderSources.atmosphereEarthFragmentSource;

        if (SceneSettings.shadersFromFiles) {
            vertexSource = Gdx.files.internal("shaders/atmosphere_earth_vs.glsl").readString();
            fragmentSource = Gdx.files.internal("shaders/atmosphere_earth_ps.glsl").readString();
        }

        shader = new ShaderProgram(vertexSource, fragmentSource);
        // Throws with the compile log on failure, before any uniform is looked up.
        if (!shader.isCompiled())
            throw new GdxRuntimeException(shader.getLog());

        projTransLocation = shader.getUniformLocation("u_projTrans");
        worldTransLocation = shader.getUniformLocation("u_worldTrans");
        fogColorLocation = shader.getUniformLocation("u_fogColor");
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
        gLocation = shader.getUniformLocation("g");
        g2Location = shader.getUniformLocation("g2");

        tmpMatrix.setToScaling(10.5f, 10.5f, 10.5f);
    }

    @Override
    public boolean canRender(Renderable renderContext) {
        return true;
    }

    @Override
    public void render(Renderable context) {
        // No uniforms are set per object; everything comes from begin.
        context.meshPart.render(shader);
    }

    @Override
    public void begin(Camera camera, RenderContext renderData) {
        shader.begin();
        shader.setUniformMatrix(worldTransLocation, camera.combined);
        Vector3 camPos = camera.position;
        // The squared distance of the camera from the origin; for example, a camera at (0, 0, 20)
        // gives 400.
        float cameraHeight2 = (camPos.x * camPos.x + camPos.y * camPos.y + camPos.z * camPos.z);

        // A red-dominant atmosphere colour (r > g and r >= b) shrinks the inner radius to 9.965; a tie
        // between r and g keeps 10.
        float innerRadius = 10f;
        // An atmosphereColor of (0.8, 0.4, 0.4) passes both tests and gives 9.965, while (0.4,
        // 0.8, 0.4) keeps 10.
        if (SceneSettings.atmosphereColor.r > SceneSettings.atmosphereColor.g
                && SceneSettings.atmosphereColor.r >= SceneSettings.atmosphereColor.b)
            innerRadius = 9.965f;

        shader.setUniformMatrix(projTransLocation, camera.combined);
        // Sets the world uniform to the fixed scale, replacing the value written to it just after
        // shader.begin.
        shader.setUniformMatrix(worldTransLocation, tmpMatrix);
        shader.setUniformf(cameraPosLocation, camera.position);
        // Each channel gets the reciprocal of its scattering wavelength; for example, 0.5 becomes
        // 2.
        shader.setUniformf(invWavelengthLocation, 1.0f / ShaderSources.scatteringWavelengths[0],
                1.0f / ShaderSources.scatteringWavelengths[1],
                1.0f / ShaderSources.scatteringWavelengths[2]);
        shader.setUniformf(cameraHeight2Location, cameraHeight2);
        shader.setUniformf(innerRadiusLocation, innerRadius);
        shader.setUniformf(outerRadiusLocation, 10.5f);
        // 110.25 is the square of the 10.5 outer radius.
        shader.setUniformf(outerRadius2Location, 110.25f);
        shader.setUniformf(krESunLocation, 0.049999997f);
        shader.setUniformf(kmESunLocation, 0.020000001f);
        shader.setUniformf(kr4PILocation, 0.031415902f);
        shader.setUniformf(km4PILocation, 0.012566361f);
        shader.setUniformf(scaleLocation, 2);
        shader.setUniformf(scaleDepthLocation, 0.25f);
        shader.setUniformf(scaleOverScaleDepthLocation, 8f);
        shader.setUniformf(gLocation, -.99f);
        // g2 is g squared, 0.9801.
        shader.setUniformf(g2Location, -.99f * -.99f);
        shader.setUniformf(fogColorLocation, SceneSettings.atmosphereColor.r, SceneSettings.atmosphereColor.g,
                SceneSettings.atmosphereColor.b);

        // Clockwise winding for this pass; end restores counter-clockwise. ONE, ONE blending adds
        // the result onto what is already drawn, until end disables it.
        Gdx.gl.glFrontFace(GL20.GL_CW);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // Adds source and destination colours with no alpha weighting, so the shell only brightens
        // what lies behind it.
        Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE);
    }

    @Override
    public void end() {
        shader.end();
        // Both GL changes from begin are undone here, so end must follow each begin. Otherwise
        // later passes keep the clockwise winding and additive blending.
        Gdx.gl.glFrontFace(GL20.GL_CCW);
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    @Override
    public void dispose() {
        shader.dispose();
    }

    @Override
    public int compareTo(Shader other) {
        // Returns 0, giving no ordering against other shaders.
        return 0;
    }
}
