package lens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.planet.BodyInstance;
import app.render.planet.PostProcessingShaders;
import app.scene.SceneSettings;
import render.flare.LensFlareRenderer;

/**
 * God rays: the sun's ray sprite, with the bodies in front of it drawn black, goes into a small
 * buffer, which the radial pass then smears outward from the sun's place on screen. The result
 * fills the glow slot of the final mix, in place of the plain ray sprite.
 */
public class GlowLens {
    private static final int DOWNSCALE = 4;
    private Camera camera;
    private final Mesh quad;
    private final PostProcessingShaders shaders;
    private final FrameBuffer occluders, rays;
    private final Vector3 sun = new Vector3();

    public GlowLens(Camera camera, Mesh quad, PostProcessingShaders shaders) {
        this.camera = camera;
        this.quad = quad;
        this.shaders = shaders;
        occluders = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / DOWNSCALE, Gdx.graphics.getHeight() / DOWNSCALE, true);
        rays = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / DOWNSCALE, Gdx.graphics.getHeight() / DOWNSCALE, false);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void render(ModelBatch batch, Array<BodyInstance> bodies, LensFlareRenderer flare) {
        occluders.begin();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        flare.renderGodRaysPass(camera);
        batch.begin(camera);
        for (BodyInstance body : bodies)
            batch.render(body, shaders.blackShader);
        batch.end();
        occluders.end();

        // the sun's place on screen, 0..1 on each axis
        camera.project(sun.set(SceneSettings.sunPosition));
        rays.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        shaders.radiationShader.bind();
        occluders.getColorBufferTexture().bind(0);
        shaders.radiationShader.setUniformi(shaders.radiationTextureLoc, 0);
        shaders.radiationShader.setUniformf(shaders.radiationResLoc, rays.getWidth(), rays.getHeight());
        shaders.radiationShader.setUniformf(shaders.bloomIntensityLoc, 1f);
        shaders.radiationShader.setUniformf(shaders.bloomThresholdLoc, 1f);
        shaders.radiationShader.setUniformf(shaders.sourceScreenLoc, sun.x / Gdx.graphics.getWidth(), sun.y / Gdx.graphics.getHeight());
        shaders.radiationShader.setUniformf(shaders.falloffLoc, 1f);
        quad.render(shaders.radiationShader, GL20.GL_TRIANGLES);
        rays.end();
    }

    public Texture getTexture() {
        return rays.getColorBufferTexture();
    }

    public void dispose() {
        occluders.dispose();
        rays.dispose();
    }
}
