/*
 * Keeps the scene's loaded assets in step with the static SceneSettings flags: each load and
 * update method builds the wanted paths, queues them through SceneAssetManager and releases what
 * the flags no longer need. PlanetSettings records the paths last requested, and the update
 * methods read them as the old paths to release before overwriting them, so passing a different
 * PlanetSettings would leave earlier assets unreleased. They also set skyboxChanged,
 * timeOfDayChanged and dirty for their callers. TextureFolder turns a folder and a name into a
 * relative path, and the getters return null for files that do not exist.
 */
package scenery;

import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import app.planet.Satellite;
import app.scene.SceneSettings;
import settings.PlanetSettings;

public class SceneTextureLoader {
    /**
     * The only route to assets; set once by the constructor and used by every method below.
     */
    private SceneAssetManager assets;

    /** Maps the skybox setting to its asset name; an empty name means no skybox. */
    private String skyboxName(int skybox) {
        String skyName;

        switch (skybox) {
            case 1 -> skyName = "universe_edge";
            case 2 -> skyName = "gods_forge";
            case 3 -> skyName = "rarefied_clouds";
            case 4 -> skyName = "eagle";
            case 5 -> skyName = "milkyway";
            case 6 -> skyName = "blue_horizon";
            case 7 -> skyName = "flying_snake";
            case 8 -> skyName = "devils_wrath";
            case 9 -> skyName = "helix";
            case 10 -> skyName = "horsehead";
            case 11 -> skyName = "toxic_clouds";
            case 12 -> skyName = "hades_cave";
            case 13 -> skyName = "supernova_remnants";
            case 14 -> skyName = "orion";
            case 15 -> skyName = "lagoon";
            case 16 -> skyName = "star_cradle";
            case 17 -> skyName = "white_hawk";
            case 18 -> skyName = "serenity";
            case 19 -> skyName = "sombrero_galaxy";
            case 20 -> skyName = "spider_lair";
            // Any other value, such as 0 or 21, lands here, and updateSkybox then stores an empty
            // path.
            default -> skyName = "";
        }

        return skyName;
    }

    /**
     * Releases the paths stored by loadEffectAssets. Null or empty paths are skipped by
     * unloadAsset.
     */
    private void unloadAuroraTextures(PlanetSettings settings) {
        assets.unloadAsset(settings.auroraEdgePath);
        assets.unloadAsset(settings.auroraBottomPath);
        assets.unloadAsset(settings.auroraGradientPath);
    }

    /**
     * Uses the same 1-based paths that updateAsteroidsAndRings queues; with asteroidModelCount 3
     * it releases models/asteroids/1.g3db to 3.g3db, and paths that are not loaded are skipped.
     */
    private void unloadAsteroids() {
        for (int i = 1; i <= SceneSettings.asteroidModelCount; i++)
            assets.unloadAsset("models/asteroids/" + i + ".g3db");

        for (int i = 1; i <= SceneSettings.asteroidTextureCount; i++) {
            assets.unloadAsset("asteroid_belt_textures/diffuse/" + i + ".jpg");
        }
    }

    public SceneTextureLoader(SceneAssetManager sceneAssets) {
        assets = sceneAssets;
    }

    /**
     * Returns null when textures/black.png is missing; otherwise it expects loadBlackTexture to
     * have run and the manager to have finished loading.
     */
    public Texture getBlackTexture() {
        return assets.getTexture(TextureFolder.TEXTURES.getPath("black", "png"));
    }

    public Texture getStripeParticleTexture() {
        return assets.getTexture(TextureFolder.TEXTURES.getPath("stripe_particle", "png"));
    }

    /**
     * With planetKey "mars" and DAYTIME this looks up daytime_textures/mars.jpg.
     */
    public Texture getDefaultFolderTexture(TextureFolder folder) {
        return assets.getTexture(folder.getDefaultPath());
    }

    /**
     * Always adds the jpg extension; getTextureWithExtension is needed for png files.
     */
    public Texture getNamedTexture(TextureFolder folder, String name) {
        return assets.getTexture(folder.getJpgPath(name));
    }

    public Texture getTextureWithExtension(TextureFolder folder, String name, String extension) {
        return assets.getTexture(folder.getPath(name, extension));
    }

    public void loadBlackTexture() {
        assets.loadTexture(TextureFolder.TEXTURES.getPath("black", "png"));
    }

    public void loadNoiseTextures() {
        assets.loadTexture(TextureFolder.TEXTURES.getJpgPath(SceneSettings.cloudNoiseKey));
        assets.loadTexture(TextureFolder.TEXTURES.getJpgPath(SceneSettings.generalNoiseKey));
    }

    /**
     * Every effect group here is queued when its flags are on and released when they are off, so
     * the method can be called again after any settings change to both add and remove assets.
     */
    public void loadEffectAssets(PlanetSettings settings) {
        // Aurora assets need both showAurora and showAtmosphere; turning off either releases the
        // two models, the turbulence texture and the three stored aurora textures.
        if (SceneSettings.showAurora && SceneSettings.showAtmosphere) {
            assets.loadAsset(Model.class, SceneSettings.auroraModelPath);
            assets.loadAsset(Model.class, SceneSettings.auroraColorModelPath);

            assets.loadTexture(TextureFolder.ATMOSPHERE.getPath("turbulence", "png"));

            // Each aurora path is stored in settings before loading so that unloadAuroraTextures
            // can later release the same path.
            settings.auroraEdgePath = TextureFolder.ATMOSPHERE.getJpgPath(SceneSettings.auroraEdgeKey);
            assets.loadTexture(settings.auroraEdgePath);

            settings.auroraBottomPath = TextureFolder.ATMOSPHERE.getJpgPath(SceneSettings.auroraBottomKey);
            assets.loadTexture(settings.auroraBottomPath);

            settings.auroraGradientPath = TextureFolder.ATMOSPHERE.getPath(SceneSettings.auroraGradientKey, "png");
            assets.loadTexture(settings.auroraGradientPath);
        } else {
            assets.unloadAsset(SceneSettings.auroraModelPath);
            assets.unloadAsset(SceneSettings.auroraColorModelPath);

            assets.unloadAsset(TextureFolder.ATMOSPHERE.getPath("turbulence", "png"));
            unloadAuroraTextures(settings);
        }

        // Lightning textures need clouds as well as lightning; otherwise all three are released.
        if (SceneSettings.enableClouds && SceneSettings.enableLightning) {
            assets.loadTexture(TextureFolder.LIGHTNINGS.getPath("noise", "png"));
            assets.loadTexture(TextureFolder.LIGHTNINGS.getPath("pattern", "png"));
            assets.loadTexture(TextureFolder.LIGHTNINGS.getPath("turbulence", "png"));
        } else {
            assets.unloadAsset(TextureFolder.LIGHTNINGS.getPath("noise", "png"));
            assets.unloadAsset(TextureFolder.LIGHTNINGS.getPath("pattern", "png"));
            assets.unloadAsset(TextureFolder.LIGHTNINGS.getPath("turbulence", "png"));
        }

        // The evaporation model is kept only when planetKind is exactly 2.
        if (SceneSettings.nightGlow && SceneSettings.planetKind == 2)
            assets.loadAsset(Model.class, SceneSettings.evaporationModelPath);
        else
            assets.unloadAsset(SceneSettings.evaporationModelPath);

        if (SceneSettings.showGeysers)
            assets.loadAsset(Model.class, SceneSettings.geyserModelPath);
        else
            assets.unloadAsset(SceneSettings.geyserModelPath);
    }

    public void loadSphereModel() {
        assets.loadAsset(Model.class, SceneSettings.sphereModelPath);
    }

    public void updateTimeOfDayTextures(PlanetSettings settings) {
        // Each replace releases the path recorded in settings unless it equals the new default and
        // is loaded, so an unchanged planetKey reloads nothing.
        assets.replaceTexture(TextureFolder.DAYTIME.getDefaultPath(), settings.daytimePath);
        assets.replaceTexture(TextureFolder.NIGHTTIME.getDefaultPath(), settings.nighttimePath);
        assets.replaceTexture(TextureFolder.NORMAL.getDefaultPath(), settings.normalPath);
        assets.replaceTexture(TextureFolder.SPEC.getDefaultPath(), settings.specPath);

        // This snapshot must be taken before the fields below are overwritten. For example,
        // lastDenseAtmosphere=false with denseAtmosphere now true changes the tail from "...false" to
        // "...true", so timeOfDayChanged becomes true even when every texture path is identical.
        String currentTextures = settings.daytimePath + settings.nighttimePath + settings.normalPath + settings.specPath +
                settings.overlayPath + settings.lastShowAtmosphere + settings.lastDenseAtmosphere;
        String nextTextures = TextureFolder.DAYTIME.getDefaultPath() + TextureFolder.NIGHTTIME.getDefaultPath() +
                TextureFolder.NORMAL.getDefaultPath() + TextureFolder.SPEC.getDefaultPath() +
                TextureFolder.ATMOSPHERE.getPath(SceneSettings.atmosphereGradient, "png") + SceneSettings.showAtmosphere + SceneSettings.denseAtmosphere;

        // Compares the old record with the new one, so callers see true when any texture path or
        // either atmosphere flag changed.
        settings.timeOfDayChanged = !currentTextures.equals(nextTextures);

        // The overlay is used only with showAtmosphere on and denseAtmosphere off. Otherwise the stored
        // overlay is released, although overlayPath is still updated below.
        if (SceneSettings.showAtmosphere && !SceneSettings.denseAtmosphere)
            assets.replaceTexture(TextureFolder.ATMOSPHERE.getPath(SceneSettings.atmosphereGradient, "png"), settings.overlayPath);
        else
            assets.unloadAsset(settings.overlayPath);

        // Only static clouds use a texture; cloudsPath is updated only in this branch, so after
        // the else branch it keeps its old value.
        if (SceneSettings.enableClouds && !SceneSettings.dynamicCloudsMode) {
            assets.replaceTexture(TextureFolder.CLOUDS.getJpgPath(SceneSettings.cloudTexture), settings.cloudsPath);
            settings.cloudsPath = TextureFolder.CLOUDS.getJpgPath(SceneSettings.cloudTexture);
        } else
            assets.unloadAsset(settings.cloudsPath);

        // These assignments become the old paths for the next call, so they must come after every
        // replace and unload above.
        settings.daytimePath = TextureFolder.DAYTIME.getDefaultPath();
        settings.nighttimePath = TextureFolder.NIGHTTIME.getDefaultPath();
        settings.normalPath = TextureFolder.NORMAL.getDefaultPath();
        settings.specPath = TextureFolder.SPEC.getDefaultPath();
        settings.overlayPath = TextureFolder.ATMOSPHERE.getPath(SceneSettings.atmosphereGradient, "png");
        settings.lastShowAtmosphere = SceneSettings.showAtmosphere;
        settings.lastDenseAtmosphere = SceneSettings.denseAtmosphere;
    }

    /**
     * showRings gates everything here. asteroidBelt chooses the asteroid belt over the rings
     * model and texture, and the shadow model is loaded in both cases.
     */
    public void updateAsteroidsAndRings(PlanetSettings settings) {
        if (SceneSettings.showRings) {
            if (SceneSettings.asteroidBelt) {
                // Asteroid paths are numbered from 1 up to and including each count, matching
                // unloadAsteroids.
                for (int i = 1; i <= SceneSettings.asteroidModelCount; i++)
                    assets.loadAsset(Model.class, "models/asteroids/" + i + ".g3db");

                for (int i = 1; i <= SceneSettings.asteroidTextureCount; i++) {
                    assets.loadAsset(Texture.class, "asteroid_belt_textures/diffuse/" + i + ".jpg");
                }
                // Choosing the belt releases the rings model and the ring texture recorded in
                // settings, but ringsPath keeps its value.
                assets.unloadAsset(SceneSettings.ringsModelPath);
                assets.unloadAsset(settings.ringsPath);
            } else {
                unloadAsteroids();
                assets.loadAsset(Model.class, SceneSettings.ringsModelPath);
                // The replace runs before ringsPath is updated so the previously recorded ring
                // texture is released first.
                assets.replaceTexture(TextureFolder.RINGS.getPath(SceneSettings.ringsKey, "png"), settings.ringsPath);
                settings.ringsPath = TextureFolder.RINGS.getPath(SceneSettings.ringsKey, "png");
            }

            assets.loadAsset(Model.class, SceneSettings.ringsShadowModelPath);
        } else {
            // With rings off, every asteroid, ring and shadow asset is released.
            unloadAsteroids();
            assets.unloadAsset(SceneSettings.ringsModelPath);
            assets.unloadAsset(SceneSettings.ringsShadowModelPath);
            assets.unloadAsset(settings.ringsPath);
        }
    }

    public void updateSatelliteModel(PlanetSettings settings) {
        // Releases the recorded model unless it equals the current path and is loaded, then queues
        // the current one.
        assets.loadOrReplace(Model.class, Satellite.getModelPath(), settings.satelliteModelPath);

        // The |= keeps dirty true if an earlier step set it, and the comparison must run before
        // the record is overwritten on the next line.
        settings.dirty |= !Satellite.getModelPath().equals(settings.satelliteModelPath);
        settings.satelliteModelPath = Satellite.getModelPath();
    }

    public void updateNamedTimeOfDayTextures(PlanetSettings settings) {
        // The named textures use satelliteKey as the file name in each of the four folders.
        if (SceneSettings.showSatellite) {
            String label = SceneSettings.satelliteKey;

            assets.replaceTexture(TextureFolder.DAYTIME.getJpgPath(label), settings.namedDaytimePath);
            assets.replaceTexture(TextureFolder.NIGHTTIME.getJpgPath(label), settings.namedNighttimePath);
            assets.replaceTexture(TextureFolder.NORMAL.getJpgPath(label), settings.namedNormalPath);
            assets.replaceTexture(TextureFolder.SPEC.getJpgPath(label), settings.namedSpecPath);

            String currentNamedTextures = settings.namedDaytimePath + settings.namedNighttimePath + settings.namedNormalPath + settings.namedSpecPath;
            String nextNamedTextures = TextureFolder.DAYTIME.getJpgPath(label) + TextureFolder.NIGHTTIME.getJpgPath(label) +
                    TextureFolder.NORMAL.getJpgPath(label) + TextureFolder.SPEC.getJpgPath(label);

            // Same before-and-after comparison as updateTimeOfDayTextures, but it only ever sets
            // dirty, never clears it.
            settings.dirty |= !currentNamedTextures.equals(nextNamedTextures);

            settings.namedDaytimePath = TextureFolder.DAYTIME.getJpgPath(label);
            settings.namedNighttimePath = TextureFolder.NIGHTTIME.getJpgPath(label);
            settings.namedNormalPath = TextureFolder.NORMAL.getJpgPath(label);
            settings.namedSpecPath = TextureFolder.SPEC.getJpgPath(label);

        } else {
            // The recorded paths are kept, so re-enabling with the same key compares equal and
            // leaves dirty as it was, while replaceTexture queues the files again because they are
            // no longer loaded.
            assets.unloadAsset(settings.namedDaytimePath);
            assets.unloadAsset(settings.namedNighttimePath);
            assets.unloadAsset(settings.namedNormalPath);
            assets.unloadAsset(settings.namedSpecPath);
        }
    }

    public void updateSkybox(PlanetSettings settings) {
        // For example, background 5 gives "milkyway" and "skyboxes/milkyway.cbm". Background 0
        // gives "" for both.
        String skyName = skyboxName(SceneSettings.background);
        String skyboxPath = skyName.isEmpty() ? "" : "skyboxes/" + skyName + ".cbm";

        // settings.skyName must not be null, since equals is called on it.
        settings.skyboxChanged = !settings.skyName.equals(skyName);
        settings.skyName = skyName;

        // Assets are touched only when the name changed, so repeated calls with the same
        // background do nothing.
        if (settings.skyboxChanged) {
            if (skyboxPath.isEmpty()) {
                // No skybox: the old cubemap is released and an empty path is recorded.
                assets.unloadAsset(settings.skyboxPath);
            } else {
                assets.loadOrReplace(Cubemap.class, skyboxPath, settings.skyboxPath);
            }

            settings.skyboxPath = skyboxPath;
        }
    }

    /**
     * Loads the same skybox as six separate face images instead of one .cbm file. It shares
     * skyName and skyboxChanged with updateSkybox, so if both run after one change, the second
     * sees no change.
     */
    public void updateSkyboxFaces(PlanetSettings settings) {
        String skyName = skyboxName(SceneSettings.background);
        // With background 0 the name is empty and facePath becomes "skyboxes//"; face files that
        // do not exist there are not queued by loadOrReplace.
        String facePath = "skyboxes/" + skyName + "/";

        settings.skyboxChanged = !settings.skyName.equals(skyName);
        settings.skyName = skyName;

        if (settings.skyboxChanged) {
            // An empty first entry means no faces were recorded yet; skyboxFaces must hold six
            // non-null strings.
            if (!settings.skyboxFaces[0].isEmpty()) {
                for (int i = 0; i < 6; i++)
                    assets.unloadAsset(settings.skyboxFaces[i]);
            }

            settings.skyboxFaces[0] = facePath + "right.jpg";
            settings.skyboxFaces[1] = facePath + "left.jpg";
            settings.skyboxFaces[2] = facePath + "top.jpg";
            settings.skyboxFaces[3] = facePath + "bottom.jpg";
            settings.skyboxFaces[4] = facePath + "front.jpg";
            settings.skyboxFaces[5] = facePath + "back.jpg";

            for (int i = 0; i < 6; i++)
                assets.loadAsset(Pixmap.class, settings.skyboxFaces[i]);
        }
    }

    public void loadSunTextures() {
        // Loads the two glow textures plus sun/lens0.png and sun/lens1.png.
        assets.loadAsset(Texture.class, "sun/star_glow.png");
        assets.loadAsset(Texture.class, "sun/star_glow_god_rays.png");
        for (int i = 0; i < 2; i++) assets.loadAsset(Texture.class, "sun/lens" + i + ".png");
    }

    /** If the stripe particle is already loaded, nothing is done. */

    public void loadStripeParticle() {
        assets.loadTexture(TextureFolder.TEXTURES.getPath("stripe_particle", "png"));
    }

    /**
     * Each constant names one asset folder; getPath builds folder/name.extension from it.
     */
    public enum TextureFolder {
        DAYTIME,
        NIGHTTIME,
        NORMAL,
        SPEC,
        ATMOSPHERE,
        CLOUDS,
        LIGHTNINGS,
        RINGS,
        TEXTURES;

        private String getFolderName() {
            switch (this) {
                case DAYTIME -> { return "daytime_textures"; }
                case NIGHTTIME -> { return "nighttime_textures"; }
                case NORMAL -> { return "normal_textures"; }
                case SPEC -> { return "specular_textures"; }
                case ATMOSPHERE -> { return "atmosphere"; }
                case CLOUDS -> { return "clouds"; }
                case LIGHTNINGS -> { return "lightnings"; }
                case RINGS -> { return "rings"; }
                case TEXTURES -> { return "textures"; }
            }

            // Reached only by a constant with no case above; getPath turns that into a
            // RuntimeException.
            return null;
        }

        public String getJpgPath(String name) {
            return getPath(name, "jpg");
        }

        public String getPath(String name, String extension) {
            // For example, CLOUDS.getPath("storm", "jpg") gives "clouds/storm.jpg".
            String nameInPath = getFolderName();
            if (nameInPath == null) throw new RuntimeException("Folder is null");
            return nameInPath + "/" + name + "." + extension;
        }

        public String getDefaultPath() {
            // The default is the planetKey JPEG inside this folder.
            return getJpgPath(SceneSettings.planetKey);
        }
    }
}
