/*
 * Draws 100 stripe-textured decals as speed streaks that move through a cube around the camera.
 * draw takes a speed from the inherited updateSpeed and skips the frame when it is not positive.
 * Otherwise it sets the renderer's stretch, alpha and direction from that speed, moves each
 * particle against the shared motion vector, respawns any that leave the cube, and flushes the
 * batch once. Particles fade in as their age grows with smoothedSpeed, and setCamera forwards a
 * new camera to the renderer as well.
 */
package app.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import app.render.planet.PostProcessingShaders;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import scenery.SceneAssetManager;

public class ParticleEffect extends AbstractEffect
{
    private ParticleRenderer renderer;
    private Particle[] particles;

    private boolean colorful;

    public ParticleEffect(SceneAssetManager assets, Camera camera, Mesh quadMesh, PostProcessingShaders shaders)
    {
        colorful = false;

        this.camera = camera;

        // Width and height are the screen size divided by the inherited passCount; the buffer has
        // an RGBA color target and a depth attachment.
        bufferWidth = Gdx.graphics.getWidth() / passCount;
        bufferHeight = Gdx.graphics.getHeight() / passCount;

        bufferA = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, true);

        renderer = new ParticleRenderer(camera);

        decalBatch = new DecalBatch(renderer);
        particleTexture = assets.getSceneLoader().getStripeParticleTexture();

        TextureRegion region = new TextureRegion(particleTexture);

        particles = new Particle[100];

        for(int i=0; i<particles.length; i++)
        {
            particles[i] = new Particle(region);
        }

        // allocated but not kept
        new Vector2(0, 10);
        new Vector2();
        new Vector3(camera.direction);

        cameraDirection = new Vector3(camera.up);
        cameraPosition = new Vector3(camera.position);
        trackedPosition = new Vector3(camera.position);
        motion = new Vector3();
    }

    @Override
    public void disposeTargets()
    {
        super.disposeTargets();

        if(renderer != null)
        {
            renderer.dispose();
            renderer = null;
        }
    }

    @Override
    public void draw()
    {
        float speed = updateSpeed(camera);

        if(speed <= 0.0f)
        {
            return;
        }

        // Culling is turned off so decals show whichever side faces the camera, and it stays off
        // after draw returns.
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);

        renderer.direction = motion;
        // Example: speed 0.1 gives stretch 7.5, raised to the minimum of 10, and alpha 0.5; any
        // speed of 0.2 or more gives alpha 1.
        renderer.stretch = 75.f * speed;

        if(renderer.stretch < 10.f) renderer.stretch = 10.f;

        renderer.alpha = 5.f * speed;

        if(renderer.alpha > 1.f) renderer.alpha = 1.f;

        for(int i=0; i<particles.length; i++)
        {
            particles[i].update(motion, speed);

            particles[i].draw(decalBatch);
        }

        decalBatch.flush();
    }

    @Override
    public void setCamera(Camera camera)
    {
        super.setCamera(camera);

        this.camera = camera;

        renderer.setCamera(camera);
    }

    /**
     * Uses the outer camera for spawning and bounds, and the outer colorful flag for tinting.
     */
    private class Particle
    {
        Decal sprite;

        float posX;
        float posY;
        float posZ;

        float velX;
        float velY;
        float velZ;

        float age;

        float scale = 1.f;

        float red;
        float green;
        float blue;

        public Particle(TextureRegion region)
        {
            // The last argument enables blending for the decal, which the age-based alpha relies
            // on.
            sprite = Decal.newDecal(1.f, 1.f, region, true);

            red = 1.f;
            green = 1.f;
            blue = 1.f;

            reset();
        }

        /**
         * Each axis is picked on its own within ±300 of the camera, and age returns to 0 so the
         * respawned streak fades in again.
         */
        private void reset()
        {
            posX = MathUtils.random(-300f, 300f) + camera.position.x;
            posY = MathUtils.random(-300f, 300f) + camera.position.y;
            posZ = MathUtils.random(-300f, 300f) + camera.position.z;

            age = 0.f;

            randomizeColor();
        }

        private void randomizeColor()
        {
            // colorful is only ever set false, so the channels stay at the white set in the
            // constructor.
            if(colorful)
            {
                red = MathUtils.random(0.25f, 1);
                green = MathUtils.random(0.25f, 1);
                blue = MathUtils.random(0.25f, 1);
            }
        }

        public void draw(DecalBatch batch)
        {
            batch.add(sprite);
        }

        public void update(Vector3 vector, float speed)
        {
            // The particle moves by 10 times the negated motion on each call; with motion (0, 0,
            // 1) and the camera still, a particle at camera z + 300 drops below camera z - 300 on
            // the 61st call.
            velX = -vector.x;
            velY = -vector.y;
            velZ = -vector.z;

            posX += (velX * 10.f);
            posY += (velY * 10.f);
            posZ += (velZ * 10.f);

            // respawn particles that leave the box around the camera
            if(posX < camera.position.x + -300 || posX > camera.position.x + 300)
            {
                // Up to three resets can run in one call; each re-randomizes all three
                // coordinates.
                reset();
            }

            if(posY < camera.position.y + -300 || posY > camera.position.y + 300)
            {
                reset();
            }

            if(posZ < camera.position.z + -300 || posZ > camera.position.z + 300)
            {
                reset();
            }

            sprite.setPosition(posX, posY, posZ);

            // The age serves as alpha: a smoothedSpeed of 0.5 adds 0.05 per call, reaching full
            // opacity after 20 calls.
            age += smoothedSpeed / 10.0f;
            if(age > 1.0f) age = 1.0f;

            sprite.setColor(red, green, blue, age);
        }
    }
}
