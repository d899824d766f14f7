package app.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import app.render.planet.PostProcessingShaders;
import g1.i_2;
import p0.a_2;
import p0.j_2;
import p0.l_2;
import scenery.SceneAssetManager;

/**
 * Particles are kept inside a box of ±300 around the camera and are drawn only while updateSpeed
 * reports positive motion.
 */
public class ParticleEffect extends AbstractEffect
{
    private ParticleRenderer renderer;
    private Particle[] particles;

    private boolean colorful;

    public ParticleEffect(SceneAssetManager assets, a_2 camera, j_2 quadMesh, PostProcessingShaders shaders)
    {
        colorful = false;

        this.camera = camera;

        // The offscreen target is the screen size divided by passCount.
        widthScale = Gdx.graphics.getWidth() / passCount;
        heightScale = Gdx.graphics.getHeight() / passCount;

        bufferA = new FrameBuffer(l_2.c_2.RGBA8888, widthScale, heightScale, true);

        renderer = new ParticleRenderer(camera);

        noiseTexture = new t0.b_2(renderer);
        shaderBatch = assets.getSceneLoader().getStripeParticleTexture();

        q0.l_2 tempSprite = new q0.l_2(shaderBatch);

        // There are 100 particles; each has its own sprite built from the one shared region.
        particles = new Particle[100];

        for(int i=0; i<particles.length; i++)
        {
            particles[i] = new Particle(tempSprite);
        }

        // allocated but not kept
        new g1.f_2();
        new g1.h_2(0, 10);
        new g1.h_2();
        new i_2(camera.b);

        vecCurrent = new i_2(camera.c);
        vecPrevious = new i_2(camera.a);
        vecDelta = new i_2(camera.a);
        vecScratch = new i_2();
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

        Gdx.f.glDisable(2884);

        renderer.direction = vecScratch;
        // Stretch is 75 × speed with a minimum of 10, and alpha is 5 × speed with a maximum of 1.
        // Speed 0.1 gives stretch 10 (7.5 raised) and alpha 0.5.
        renderer.stretch = 75.f * speed;

        if(renderer.stretch < 10.f) renderer.stretch = 10.f;

        renderer.alpha = 5.f * speed;

        if(renderer.alpha > 1.f) renderer.alpha = 1.f;

        for(int i=0; i<particles.length; i++)
        {
            particles[i].update(vecScratch, speed);

            particles[i].draw(noiseTexture);
        }

        // Flushes once, after every particle has been queued.
        noiseTexture.k();
    }

    @Override
    public void setCamera(a_2 camera)
    {
        super.setCamera(camera);

        this.camera = camera;

        renderer.setCamera(camera);
    }

    private class Particle
    {
        t0.a_2 sprite;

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

        public Particle(q0.l_2 tempSprite)
        {
            sprite = t0.a_2.d(1.f, 1.f, tempSprite, true);

            red = 1.f;
            green = 1.f;
            blue = 1.f;

            reset();
        }

        /**
         * The ±300 spread here should match the bounds tested in update, or fresh particles
         * respawn at once.
         */
        private void reset()
        {
            posX = g1.d_2.j(-300, 300) + camera.a.b;
            posY = g1.d_2.j(-300, 300) + camera.a.c;
            posZ = g1.d_2.j(-300, 300) + camera.a.d;

            age = 0.f;

            randomizeColor();
        }

        /**
         * Colours change only when colorful is set; otherwise the white from the constructor
         * stays.
         */
        private void randomizeColor()
        {
            if(colorful)
            {
                red = g1.d_2.j(0.25f, 1);
                green = g1.d_2.j(0.25f, 1);
                blue = g1.d_2.j(0.25f, 1);
            }
        }

        public void draw(t0.b_2 batch)
        {
            batch.f(sprite);
        }

        public void update(i_2 vector, float speed)
        {
            // Particles move against the camera's motion vector, 10 units per update.
            velX = -vector.b;
            velY = -vector.c;
            velZ = -vector.d;

            posX += (velX * 10.f);
            posY += (velY * 10.f);
            posZ += (velZ * 10.f);

            // respawn particles that leave the box around the camera
            if(posX < camera.a.b + -300 || posX > camera.a.b + 300)
            {
                reset();
            }

            if(posY < camera.a.c + -300 || posY > camera.a.c + 300)
            {
                reset();
            }

            if(posZ < camera.a.d + -300 || posZ > camera.a.d + 300)
            {
                reset();
            }

            sprite.i(posX, posY, posZ);

            // Age works as a fade-in alpha: it is reset to 0 on respawn and capped at 1. With
            // smoothedSpeed 0.5, a particle reaches full alpha after 20 updates.
            age += smoothedSpeed / 10.0f;
            if(age > 1.0f) age = 1.0f;

            sprite.g(red, green, blue, age);
        }
    }
}
