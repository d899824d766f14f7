package app.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.render.planet.ShaderSources;

/**
 * Draws the hyper-speed particle decals facing the camera, each streaked along direction by
 * stretch world units and faded by alpha. ParticleEffect sets the three fields every frame.
 */
public class ParticleRenderer extends CameraGroupStrategy {
    public Vector3 direction = new Vector3();
    public float stretch = 10f;
    public float alpha = 1f;
    private final ShaderProgram shader;

    public ParticleRenderer(Camera camera) {
        super(camera);
        shader = new ShaderProgram(ShaderSources.particleVertexSource, ShaderSources.particleFragmentSource);
        if (!shader.isCompiled())
            throw new GdxRuntimeException(shader.getLog());
    }

    @Override
    public void beforeGroups() {
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        shader.bind();
        shader.setUniformMatrix("u_projectionViewMatrix", getCamera().combined);
        shader.setUniformi("u_texture", 0);
        shader.setUniformf("u_direction", direction);
        shader.setUniformf("u_stretch", stretch);
        shader.setUniformf("u_alpha", alpha);
    }

    /** Turns each particle to face the camera before the batch reads its corners. */
    @Override
    public void beforeGroup(int group, Array<Decal> contents) {
        for (Decal decal : contents)
            decal.setRotation(getCamera().direction, getCamera().up);
        super.beforeGroup(group, contents);
    }

    @Override
    public ShaderProgram getGroupShader(int group) {
        return shader;
    }

    @Override
    public void dispose() {
        super.dispose();
        shader.dispose();
    }
}
