package app.planet;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import app.render.planet.PostProcessingShaders;
import app.scene.SceneSettings;
import app.util.ValueMatcher;
import host.StandInGL;
import host.WallpaperHost;
import render.RenderState;
import scenery.SceneAssetManager;
import settings.PlanetSettings;
import shadow.ShadowMap;

/**
 * The planet side of the scene as ExoplanetScreen builds it (create, then resize), in a live
 * wallpaper run by the stand-in host and GL, with the shipped assets. Call destroy when done.
 */
public class PlanetScene {
    public static class Service extends AndroidLiveWallpaperService {
        @Override
        public void onCreateApplication() {
            super.onCreateApplication();
            initialize(new ApplicationAdapter() {
            });
        }
    }

    public final WallpaperHost<Service> host = new WallpaperHost<>(Service.class, 480, 800);
    public final StandInGL gl = host.gl;
    public final PostProcessingShaders shaders = new PostProcessingShaders();
    public final Mesh quad = ValueMatcher.createScreenQuad();
    public final SceneAssetManager assets = new SceneAssetManager();
    public final ShadowMap shadowMap = new ShadowMap(SceneSettings.sunPosition, quad, shaders);
    public final ModelBatch batch = RenderState.newBatch();
    public final PerspectiveCamera camera = look(0, 10, 60, 0, 0, 0);

    public PlanetScene() {
        assets.getSceneLoader().loadBlackTexture();
        assets.getSceneLoader().loadNoiseTextures();
        assets.getSceneLoader().loadSphereModel();
    }

    /** A camera filling the surface at (x, y, z), looking at (atX, atY, atZ). */
    public PerspectiveCamera look(float x, float y, float z, float atX, float atY, float atZ) {
        PerspectiveCamera camera = new PerspectiveCamera(60, 480, 800);
        camera.position.set(x, y, z);
        camera.lookAt(atX, atY, atZ);
        camera.near = 0.01f;
        camera.far = 1000;
        camera.update();
        return camera;
    }

    /** Loads what the screen's resize asks for with the current settings. */
    public void load() {
        PlanetSettings settings = new PlanetSettings();
        assets.getSceneLoader().loadEffectAssets(settings);
        assets.getSceneLoader().updateTimeOfDayTextures(settings);
        assets.getSceneLoader().updateAsteroidsAndRings(settings);
        assets.getSceneLoader().updateSatelliteModel(settings);
        assets.getSceneLoader().updateNamedTimeOfDayTextures(settings);
        assets.getAssetManager().finishLoading();
    }

    /** The planet the screen builds for the current settings (planetKind 1: EarthPlanet). */
    public PlanetBody planet() {
        return SceneSettings.planetKind == 1 ? new EarthPlanet(assets, quad, shadowMap, shaders)
                : new TexturedPlanet(assets, quad, shadowMap, shaders);
    }

    /** One frame of the planet: its rings and clouds advance, then it draws into the scene. */
    public void draw(PlanetBody planet) {
        gl.clearDraws();
        planet.updateRings(0);
        planet.render(batch, camera);
    }

    public int handle(String texturePath) {
        return ((Texture) assets.getAssetManager().get(texturePath)).getTextureObjectHandle();
    }

    public void destroy() {
        host.destroy();
    }
}
