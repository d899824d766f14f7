package app.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import app.planet.EarthPlanet;
import app.planet.PlanetBody;
import app.planet.Satellite;
import app.render.planet.PostProcessingShaders;
import app.render.planet.RadiationPrepEffect;
import app.scene.SceneSettings;
import g1.i_2;
import p0.a_2;
import p0.j_2;
import p0.l_2;
import p0.n_2;
import r0.f_2;

/**
 * Draws the planet and satellite into sourceBuffer, blurs horizontally into A and vertically into
 * B, then runs a radial glow pass back into A, which getTexture returns.
 */
public class GlowRenderer2
{
    float bloomIntensity;
    float bloomThreshold;

    private PostProcessingShaders shaders;
    FrameBuffer sourceBuffer;
    FrameBuffer blurBufferA;
    FrameBuffer blurBufferB;

    float blurWidth;
    float blurHeight;

    i_2 tmpVector = new i_2();

    /**
     * On a 1920×1080 screen, sourceBuffer is 960×540 and the blur buffers are 480×270.
     */
    int lowResDivisor = 2;
    int blurDivisor = 4;

    float blurSize = 128.f;

    RadiationPrepEffect glowSource;

    public GlowRenderer2(PostProcessingShaders shaders)
    {
        this.shaders = shaders;

        glowSource = new RadiationPrepEffect();

        // These are set only here; createBuffers does not update them, though the blur passes send
        // them as the resolution.
        blurWidth = Gdx.graphics.getWidth() / blurDivisor;
        blurHeight = Gdx.graphics.getHeight() / blurDivisor;

        createBuffers();
    }

    // fades out as the screen position approaches the edge of the screen
    private float falloff(float x, float y)
    {
        x = (x - 0.5f) * 2.0f;
        y = (y - 0.5f) * 2.0f;

        boolean corner = false;

        if(x >= 0 && y >= 0)
        {
            if((corner = x > y))
            {
                y = x;
            }
        }
        else if(x > 0 && y < 0)
        {
            if((corner = x > -y))
            {
                y = x;
            }
        }
        else if(x < 0 && y > 0 )
        {
            if((corner = -x > y))
            {
                y = x;
            }
        }
        else
        {
            if((corner = x < y))
            {
                y = x;
            }
        }

        y = g1.d_2.b(Math.abs(y), 0, 0.99f);

        return 1.0f - (y * y * y);
    }

    private float distanceBetween(a_2 camera, i_2 position)
    {
        return (float)Math.sqrt(Math.pow((position.b - camera.a.b), 2) + Math.pow((position.c - camera.a.c), 2) + Math.pow((position.d - camera.a.d), 2));
    }

    private void disposeBuffers()
    {
        if(sourceBuffer != null)
        {
            sourceBuffer.dispose();
            sourceBuffer = null;
        }

        if(blurBufferA != null)
        {
            blurBufferA.dispose();
            blurBufferA = null;
        }

        if(blurBufferB != null)
        {
            blurBufferB.dispose();
            blurBufferB = null;
        }
    }

    public void dispose()
    {
        disposeBuffers();

        if(glowSource != null)
        {
            glowSource.dispose();
            glowSource = null;
        }
    }

    public void render(f_2 batch, j_2 environment, a_2 camera, PlanetBody planetBody, Satellite satellite)
    {
        // Without a night texture nothing is drawn or cleared, so getTexture still returns the
        // previous glow.
        if(planetBody.nightTexture == null)
        {
            return;
        }

        float planetDistance = distanceBetween(camera, planetBody.planet.e.j(i_2.h));
        // With no satellite the distance is 0, so the planet always counts as farther and is drawn
        // first.
        float satelliteDistance = satellite == null ? 0 : distanceBetween(camera, satellite.getTransform());

        sourceBuffer.k();

        Gdx.f.glClear(16640);

        batch.f(camera);

        // draw the farther body first
        if(planetDistance > satelliteDistance)
        {
            batch.w(planetBody.planet, glowSource);

            if(satellite != null)
            {
                batch.j();
                batch.w(satellite.getInstance(), shaders.quad);
            }
        }
        else
        {
            if(satellite != null)
            {
                batch.w(satellite.getInstance(), shaders.quad);

                batch.j();
            }

            batch.w(planetBody.planet, glowSource);
        }

        batch.c();

        sourceBuffer.c();

        blurBufferA.k();

        shaders.hBlurShader.j();
        sourceBuffer.H().f(0);
        shaders.hBlurShader.setUniformi(shaders.hBlurTextureLoc, 0);
        shaders.hBlurShader.setUniformf(shaders.hBlurResLoc, blurWidth, blurHeight);
        shaders.hBlurShader.setUniformf(shaders.hBlurSizeLoc, blurSize);
        environment.V(shaders.hBlurShader, 4);
        shaders.hBlurShader.c();

        blurBufferA.c();

        blurBufferB.k();

        shaders.vBlurShader.j();
        blurBufferA.H().f(0);
        shaders.vBlurShader.setUniformi(shaders.vBlurTextureLoc, 0);
        shaders.vBlurShader.setUniformf(shaders.vBlurResLoc, blurWidth, blurHeight);
        shaders.vBlurShader.setUniformf(shaders.vBlurSizeLoc, blurSize);
        environment.V(shaders.vBlurShader, 4);
        shaders.vBlurShader.c();

        blurBufferB.c();

        // A can be reused as the final target because its horizontal blur has already been read
        // into B.
        blurBufferA.k();

        Gdx.f.glClear(16640);

        shaders.radiationShader.j();
        blurBufferB.H().f(0);
        shaders.radiationShader.setUniformi(shaders.radiationTextureLoc, 0);
        shaders.radiationShader.setUniformf(shaders.radiationResLoc, blurWidth, blurHeight);
        shaders.radiationShader.setUniformf(shaders.bloomIntensityLoc, bloomIntensity);
        shaders.radiationShader.setUniformf(shaders.bloomThresholdLoc, bloomThreshold);

        // Passes the world origin through camera.f and divides the result by the full screen size,
        // giving 0..1 on screen; x 540 on a 1080-wide screen gives 0.5.
        tmpVector.x(0, 0, 0);
        camera.f(tmpVector);

        float sunX = tmpVector.b / Gdx.graphics.getWidth();
        float sunY = tmpVector.c / Gdx.graphics.getHeight();

        shaders.radiationShader.setUniformf(shaders.sourceScreenLoc, sunX, sunY);
        shaders.radiationShader.setUniformf(shaders.falloffLoc, falloff(sunX, sunY));

        environment.V(shaders.radiationShader, 4);
        shaders.radiationShader.c();

        blurBufferA.c();
    }

    public n_2 getTexture()
    {
        return blurBufferA.H();
    }

    /**
     * Bloom values are copied from SceneSettings only when this is called.
     */
    public void setSource(EarthPlanet planet)
    {
        glowSource.setTextures(planet.nightTexture, planet.getCloudTexture());
        glowSource.setModel(planet.getEarthModel());
        glowSource.cloudColor = SceneSettings.cloudColor;

        bloomIntensity = SceneSettings.rippleStrength;
        bloomThreshold = SceneSettings.rippleDecay;
    }

    /**
     * Old buffers are disposed first, so this can be called again after a size change.
     */
    public void createBuffers()
    {
        disposeBuffers();

        sourceBuffer = new FrameBuffer(l_2.c_2.RGB565, Gdx.graphics.getWidth() / lowResDivisor, Gdx.graphics.getHeight() / lowResDivisor, false);

        blurBufferA = new FrameBuffer(l_2.c_2.RGB565, Gdx.graphics.getWidth() / blurDivisor, Gdx.graphics.getHeight() / blurDivisor, false);
        blurBufferB = new FrameBuffer(l_2.c_2.RGB565, Gdx.graphics.getWidth() / blurDivisor, Gdx.graphics.getHeight() / blurDivisor, false);
    }
}
