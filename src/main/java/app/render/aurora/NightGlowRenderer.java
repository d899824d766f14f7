/*
 * Builds a soft glow of the planet's night side for later compositing. render draws the planet
 * with the RadiationPrepEffect into a half-resolution source buffer, drawing any satellite in
 * black so it hides the glow behind it. It then blurs horizontally into buffer A and vertically
 * into buffer B at quarter resolution. A final pass runs the radiation shader from B back into A
 * with the bloom settings and the on-screen position of the world origin. setSource must run first
 * to give glowSource its textures and set the bloom values, and getTexture returns A, so it holds
 * the result only after render; createBuffers sizes all three buffers from the current screen
 * size.
 */
package app.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import app.planet.EarthPlanet;
import app.planet.PlanetBody;
import app.planet.Satellite;
import app.render.planet.PostProcessingShaders;
import app.render.planet.RadiationPrepEffect;
import app.scene.SceneSettings;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

public class NightGlowRenderer
{
    /**
     * Copied from SceneSettings in setSource; until then both stay 0.
     */
    float bloomIntensity;
    float bloomThreshold;

    private PostProcessingShaders shaders;
    FrameBuffer sourceBuffer;
    FrameBuffer blurBufferA;
    FrameBuffer blurBufferB;

    float blurWidth;
    float blurHeight;

    Vector3 tmpVector = new Vector3();

    /**
     * Example on a 1920x1080 screen: the source buffer is 960x540 and both blur buffers are
     * 480x270.
     */
    int lowResDivisor = 2;
    int blurDivisor = 4;

    /**
     * Sent unchanged to both blur passes as their size uniform.
     */
    float blurSize = 128.f;

    RadiationPrepEffect glowSource;

    public NightGlowRenderer(PostProcessingShaders shaders)
    {
        this.shaders = shaders;

        glowSource = new RadiationPrepEffect();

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

        y = MathUtils.clamp(Math.abs(y), 0, 0.99f);

        return 1.0f - (y * y * y);
    }

    private float distanceBetween(Camera camera, Vector3 position)
    {
        return (float)Math.sqrt(Math.pow((position.x - camera.position.x), 2) + Math.pow((position.y - camera.position.y), 2) + Math.pow((position.z - camera.position.z), 2));
    }

    /**
     * Each buffer is nulled after disposal, so calling this twice or before creation does nothing
     * more.
     */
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

    public void render(ModelBatch batch, Mesh quadMesh, Camera camera, PlanetBody planetBody, Satellite satellite)
    {
        // Without a night texture nothing is drawn, and the buffers keep whatever the previous
        // render left in them.
        if(planetBody.nightTexture == null)
        {
            return;
        }

        float planetDistance = distanceBetween(camera, planetBody.planet.transform.getTranslation(tmpVector));
        // With no satellite its distance is 0, so the planet-first branch runs and the satellite
        // draws are skipped.
        float satelliteDistance = satellite == null ? 0 : distanceBetween(camera, satellite.getPosition());

        // This buffer has no depth attachment, so later draws cover earlier ones; the draw order
        // below decides which body hides the other.
        sourceBuffer.begin();

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        batch.begin(camera);

        // draw the farther body first
        if(planetDistance > satelliteDistance)
        {
            batch.render(planetBody.planet, glowSource);

            if(satellite != null)
            {
                // ModelBatch sorts what it collects before drawing, so flushing between the two
                // bodies keeps them in the intended order.
                batch.flush();
                batch.render(satellite.getInstance(), shaders.blackShader);
            }
        }
        else
        {
            if(satellite != null)
            {
                batch.render(satellite.getInstance(), shaders.blackShader);

                batch.flush();
            }

            batch.render(planetBody.planet, glowSource);
        }

        batch.end();

        sourceBuffer.end();

        // This pass reads the half-resolution source into a quarter-resolution buffer, so the blur
        // also downsamples.
        blurBufferA.begin();

        shaders.hBlurShader.bind();
        sourceBuffer.getColorBufferTexture().bind(0);
        shaders.hBlurShader.setUniformi(shaders.hBlurTextureLoc, 0);
        shaders.hBlurShader.setUniformf(shaders.hBlurResLoc, blurWidth, blurHeight);
        shaders.hBlurShader.setUniformf(shaders.hBlurSizeLoc, blurSize);
        quadMesh.render(shaders.hBlurShader, GL20.GL_TRIANGLES);
        shaders.hBlurShader.end();

        blurBufferA.end();

        blurBufferB.begin();

        shaders.vBlurShader.bind();
        blurBufferA.getColorBufferTexture().bind(0);
        shaders.vBlurShader.setUniformi(shaders.vBlurTextureLoc, 0);
        shaders.vBlurShader.setUniformf(shaders.vBlurResLoc, blurWidth, blurHeight);
        shaders.vBlurShader.setUniformf(shaders.vBlurSizeLoc, blurSize);
        quadMesh.render(shaders.vBlurShader, GL20.GL_TRIANGLES);
        shaders.vBlurShader.end();

        blurBufferB.end();

        // A's blur output was already consumed by the vertical pass, so A can be cleared and
        // reused as the final target that getTexture returns.
        blurBufferA.begin();

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        shaders.radiationShader.bind();
        blurBufferB.getColorBufferTexture().bind(0);
        shaders.radiationShader.setUniformi(shaders.radiationTextureLoc, 0);
        shaders.radiationShader.setUniformf(shaders.radiationResLoc, blurWidth, blurHeight);
        shaders.radiationShader.setUniformf(shaders.bloomIntensityLoc, bloomIntensity);
        shaders.radiationShader.setUniformf(shaders.bloomThresholdLoc, bloomThreshold);

        // Passes the world origin through camera.project and divides the result by the full screen size,
        // giving 0..1 on screen; x 540 on a 1080-wide screen gives 0.5.
        tmpVector.set(0, 0, 0);
        camera.project(tmpVector);

        float sunX = tmpVector.x / Gdx.graphics.getWidth();
        float sunY = tmpVector.y / Gdx.graphics.getHeight();

        shaders.radiationShader.setUniformf(shaders.sourceScreenLoc, sunX, sunY);
        shaders.radiationShader.setUniformf(shaders.falloffLoc, falloff(sunX, sunY));

        quadMesh.render(shaders.radiationShader, GL20.GL_TRIANGLES);
        shaders.radiationShader.end();

        blurBufferA.end();
    }

    public Texture getTexture()
    {
        return blurBufferA.getColorBufferTexture();
    }

    /**
     * The night side colour becomes glowSource's cloud colour, and the bloom values take effect
     * from the next render.
     */
    public void setSource(EarthPlanet planet)
    {
        glowSource.setTextures(planet.nightTexture, planet.getCloudTexture());
        glowSource.setPlanetShader(planet.getPlanetShader());
        glowSource.cloudColor = SceneSettings.nightSideColor;

        bloomIntensity = SceneSettings.earthGlowIntensity;
        bloomThreshold = SceneSettings.earthGlowThreshold;
    }

    public void createBuffers()
    {
        disposeBuffers();

        // The blur passes send these as the resolution, so they follow the buffers' size.
        blurWidth = Gdx.graphics.getWidth() / blurDivisor;
        blurHeight = Gdx.graphics.getHeight() / blurDivisor;

        // Integer division rounds odd sizes down, e.g. a height of 1081 / 2 gives 540.
        sourceBuffer = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / lowResDivisor, Gdx.graphics.getHeight() / lowResDivisor, false);

        blurBufferA = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / blurDivisor, Gdx.graphics.getHeight() / blurDivisor, false);
        blurBufferB = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth() / blurDivisor, Gdx.graphics.getHeight() / blurDivisor, false);
    }
}
