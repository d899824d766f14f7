package app.effects;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import app.planet.BodyInstance;
import app.render.planet.AsteroidShader;
import app.scene.SceneSettings;
import scenery.SceneAssetManager;
import shadow.ShadowMap;

/**
 * The asteroid belt that replaces the rings: particleLimit rocks (the asteroid models in turn, each
 * diffuse texture on its share) on circles across the ring's span (outer radius ringsSize),
 * particleSpread high, particleSize each, tilted like the rings and orbiting at the asteroid speed
 * setting (ringsOrbitSpeed) x 3.5 degrees per unit of sceneTime, as PlanetBody turns the ring mesh, the
 * inner ones faster. PlanetBody keeps the belt across reloads, so it follows the current span and
 * diffuse textures (asteroidTextureCount) of the belt type chosen.
 */
public class AsteroidBelt {
    final BodyInstance[] rocks = new BodyInstance[SceneSettings.particleLimit];
    final float[] radius = new float[rocks.length], angle = new float[rocks.length], height = new float[rocks.length];
    AsteroidShader[] shaders = {};
    final SceneAssetManager assets;
    final ShadowMap shadowMap;
    Camera camera;
    private final Vector3 toSun = new Vector3();
    private final Matrix4 inverse = new Matrix4();

    public AsteroidBelt(SceneAssetManager assets, ShadowMap shadowMap) {
        this.assets = assets;
        this.shadowMap = shadowMap;
        for (int i = 0; i < rocks.length; i++) {
            Model model = assets.getAssetManager().get("models/asteroids/" + (i % SceneSettings.asteroidModelCount + 1) + ".g3db", Model.class);
            rocks[i] = new BodyInstance(model, "asteroid");
            // a share of the outer radius
            radius[i] = MathUtils.random(25 / 42.5f, 1);
            angle[i] = MathUtils.random(360f);
            height[i] = MathUtils.random(-0.5f, 0.5f) * SceneSettings.particleSpread;
        }
    }

    /** Moves each rock along its orbit; the camera culls the rocks out of view. */
    public void update(Camera camera) {
        this.camera = camera;
        if (shaders.length != SceneSettings.asteroidTextureCount) {
            dispose();
            shaders = new AsteroidShader[SceneSettings.asteroidTextureCount];
            for (int j = 0; j < shaders.length; j++) {
                shaders[j] = new AsteroidShader();
                shaders[j].init();
                shaders[j].shadowMap = shadowMap;
                shaders[j].setTextures(assets.getTexture("asteroid_belt_textures/diffuse/" + (j + 1) + ".jpg"), null);
            }
        }
        for (int i = 0; i < rocks.length; i++) {
            float degrees = angle[i] + SceneSettings.sceneTime * SceneSettings.ringsOrbitSpeed * 3.5f / radius[i];
            rocks[i].transform.idt()
                    .rotate(1, 0, 0, SceneSettings.ringsRotationX)
                    .rotate(0, 0, 1, SceneSettings.ringsRotationZ)
                    .rotate(0, 1, 0, degrees)
                    .translate(radius[i] * SceneSettings.ringsSize, height[i], 0)
                    .rotate(1, 1, 0, degrees * 7)
                    .scale(SceneSettings.particleSize, SceneSettings.particleSize, SceneSettings.particleSize);
        }
    }

    /**
     * Adds the visible rocks to a batch that has begun, one at a time: the shader lights a model in
     * its own frame, so each rock gets the way to the sun turned back by its own turn (as
     * ModelSatellite does for a model moon).
     */
    public void render(ModelBatch batch) {
        for (int i = 0; i < rocks.length; i++)
            if (rocks[i].isVisible(camera)) {
                AsteroidShader shader = shaders[i % shaders.length];
                rocks[i].transform.getTranslation(toSun);
                shader.lightDirection.set(SceneSettings.sunPosition).sub(toSun).rot(inverse.set(rocks[i].transform).inv()).nor();
                batch.render(rocks[i], shader);
                batch.flush();
            }
    }

    /** Draws every rock into the shadow map's target (between its begin and end). */
    public void render(ShadowMap shadowMap) {
        for (BodyInstance rock : rocks)
            shadowMap.renderDepth(rock);
    }

    public void dispose() {
        for (AsteroidShader shader : shaders)
            shader.dispose();
    }
}
