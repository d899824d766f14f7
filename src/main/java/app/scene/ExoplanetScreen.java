package app.scene;

import app.render.aurora.AbstractEffect;
import app.render.aurora.AuroraRenderer;
import app.render.aurora.GlowRenderer;
import app.render.aurora.NightGlowRenderer;
import app.render.aurora.ParticleEffect;
import app.render.aurora.GeyserRenderer;
import app.camera.CameraController;
import app.camera.CameraModeDrift;
import app.camera.SatelliteObserverCamera;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import render.flare.LensFlareRenderer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import lens.GlowLens;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import orbit.SkyboxRenderer;
import app.planet.BodyInstance;
import app.planet.EarthPlanet;
import app.planet.ModelSatellite;
import app.planet.NightSatellite;
import app.planet.PlanetBody;
import app.planet.Satellite;
import app.planet.TexturedPlanet;
import app.render.planet.PostProcessingShaders;
import scenery.SceneAssetManager;
import shadow.ShadowMap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import render.RenderState;
import app.util.ValueMatcher;
import settings.PlanetSettings;
import view.LoadingBar;

/**
 * Owns every renderer and effect, rebuilds them after each call to resize, and composites their
 * outputs every frame. Subclasses supply the loading bar, version, scene setup and camera controller.
 */
public abstract class ExoplanetScreen extends FrameTimedGame implements PlatformHost {
    public static String title = "Valralio 3D";
    /**
     * Static, so the clock is shared and survives screen recreation. updateFrame advances it by
     * timeScale times the per-frame step.
     */
    public static float elapsedTime;
    /**
     * Taken once from each application's scene loader and shared by all instances. It fills every
     * slot in the final mix that has no effect output.
     */
    private static Texture blankTexture;
    /**
     * The portrait value seen by the last resize call, compared there to decide whether GPU
     * resources are rebuilt. It starts false, so a portrait first layout counts as a change.
     */
    private static boolean lastPortrait;
    private Texture iconTexture;
    private LoadingBar loadingBar;
    private boolean needsRebuild;
    private PlanetSettings settings;
    private String versionText;
    private boolean orientationChanged;
    protected Preferences preferences;
    private BitmapFont fpsFont;
    private BitmapFont defaultFont;
    protected PerspectiveCamera camera;
    protected CameraController cameraController;
    protected ModelBatch batch;
    protected SpriteBatch uiBatch;
    protected SceneAssetManager assets;
    protected Mesh screenQuad;
    private FrameBuffer sceneBuffer;
    private FrameBuffer overlayBuffer;
    private NightGlowRenderer earthGlow;
    private GlowRenderer glowEffect;
    private GeyserRenderer geyserEffect;
    private AuroraRenderer aurora;
    private PostProcessingShaders shaders;
    private AbstractEffect hyperSpeedParticles;
    private SkyboxRenderer skybox;
    private PlanetBody planetRenderer;
    private Satellite satellite;
    private LensFlareRenderer lensFlare;
    private ShadowMap shadowMap;
    private GlowLens glowLens;
    private Array<BodyInstance> occluders = new Array<>();
    private float fadeAlpha = 1.0f;

    /**
     * Brings every renderer in line with SceneSettings. Each old instance is disposed before it is
     * replaced or dropped, and render targets are recreated when orientationChanged is set. render calls
     * this only once assets are loaded.
     */
    private void refreshRenderers() {
        // && binds tighter than ||. The sky box comes from skyboxPath, or from skyboxFaces[0] with
        // skyboxFromFaces. When the first half is false, skyboxFaces[0] is read even without
        // skyboxFromFaces, so it must not be null.
        if (!settings.skyboxPath.isEmpty() && !SceneSettings.skyboxFromFaces || !settings.skyboxFaces[0].isEmpty() && SceneSettings.skyboxFromFaces) {
            if (skybox == null || settings.skyboxChanged) {
                if (skybox != null) {
                    skybox.dispose();
                }
                // Rebuilt only on first use or when skyboxChanged is set; the tint is reapplied on
                // every refresh.
                skybox = SceneSettings.skyboxFromFaces ? new SkyboxRenderer(assets.getAssetManager(), settings.skyboxFaces) : new SkyboxRenderer(assets.getAssetManager(), settings.skyboxPath);
            }
            skybox.setTint(SceneSettings.backgroundColor);
        } else {
            if (skybox != null) {
                skybox.dispose();
            }
            skybox = null;
        }
        if (SceneSettings.hyperSpeed) {
            // Recreated when the layout flips; otherwise it only needs the new camera that resize
            // builds.
            if (hyperSpeedParticles == null || orientationChanged) {
                if (hyperSpeedParticles != null) {
                    hyperSpeedParticles.disposeTargets();
                }
                hyperSpeedParticles = new ParticleEffect(assets, camera, screenQuad, shaders);
            } else {
                hyperSpeedParticles.setCamera(camera);
            }
        } else if (hyperSpeedParticles != null) {
            hyperSpeedParticles.disposeTargets();
            hyperSpeedParticles = null;
        }
        if (lensFlare == null) {
            lensFlare = new LensFlareRenderer(camera, assets.getAssetManager());
        } else {
            lensFlare.updateOcclusion(camera);
        }
        // Must run before the glow, geyser and occluder steps, which test its type and read its
        // planet without a null check. After this block planetRenderer is never null. planetKind
        // 1 picks EarthPlanet, any other value TexturedPlanet.
        if (planetRenderer == null || settings.timeOfDayChanged) {
            if (planetRenderer != null) {
                planetRenderer.dispose();
            }
            planetRenderer = SceneSettings.planetKind == 1 ? new EarthPlanet(assets, screenQuad, shadowMap, shaders) : new TexturedPlanet(assets, screenQuad, shadowMap, shaders);
        } else {
            planetRenderer.reload();
        }
        if (SceneSettings.showAurora && SceneSettings.showAtmosphere) {
            if (aurora == null || orientationChanged) {
                if (aurora != null) {
                    aurora.dispose();
                }
                aurora = new AuroraRenderer(assets, shaders);
            }
            aurora.updateRibbons();
        } else {
            if (aurora != null) {
                aurora.dispose();
            }
            aurora = null;
        }
        // EarthPlanet uses earthGlow and TexturedPlanet uses glowEffect. The other one is
        // disposed, so at most one of the two exists afterwards.
        if (SceneSettings.nightGlow && planetRenderer instanceof EarthPlanet) {
            if (glowEffect != null) {
                glowEffect.dispose();
            }
            glowEffect = null;
            if (earthGlow == null || orientationChanged) {
                if (earthGlow != null) {
                    earthGlow.dispose();
                }
                earthGlow = new NightGlowRenderer(shaders);
            }
            earthGlow.setSource((EarthPlanet) planetRenderer);
        } else if (SceneSettings.nightGlow && planetRenderer instanceof TexturedPlanet) {
            if (earthGlow != null) {
                earthGlow.dispose();
            }
            earthGlow = null;
            if (glowEffect == null || orientationChanged) {
                if (glowEffect != null) {
                    glowEffect.dispose();
                }
                glowEffect = new GlowRenderer(assets, shaders);
            }
            glowEffect.applyParams(planetRenderer);
        } else {
            if (earthGlow != null) {
                earthGlow.dispose();
            }
            earthGlow = null;
            if (glowEffect != null) {
                glowEffect.dispose();
            }
            glowEffect = null;
        }
        // The geyser effect exists only with EarthPlanet.
        if (SceneSettings.showGeysers && planetRenderer instanceof EarthPlanet) {
            if (geyserEffect == null || orientationChanged) {
                if (geyserEffect != null) {
                    geyserEffect.dispose();
                }
                geyserEffect = new GeyserRenderer(assets, shaders, shadowMap);
            }
        } else {
            if (geyserEffect != null) {
                geyserEffect.dispose();
            }
            geyserEffect = null;
        }
        if (SceneSettings.showSatellite) {
            if (satellite == null || settings.dirty) {
                if (satellite != null) {
                    satellite.releaseResources();
                }
                // Needs shadowMap, which resize creates before it sets needsRebuild.
                satellite = Satellite.hasModel() ? new ModelSatellite(assets, shadowMap, screenQuad, shaders) : new NightSatellite(assets, shadowMap, screenQuad, shaders);
            } else {
                satellite.reload();
            }
        } else {
            if (satellite != null) {
                satellite.releaseResources();
                satellite = null;
            }
        }
        // Cleared once read: pushSettings only sets them, so a second pushSettings before this
        // rebuild keeps the change.
        settings.dirty = settings.skyboxChanged = settings.timeOfDayChanged = false;
        // Rebuilt from scratch in this order: moon, back rings, planet. lensFlare.update
        // reads the list every frame.
        occluders.clear();
        if (satellite != null) {
            occluders.add(satellite.getInstance());
        }
        if (SceneSettings.showRings && SceneSettings.ringsOccludeFlare && !SceneSettings.asteroidBelt && planetRenderer.ringsBack != null) {
            occluders.add(planetRenderer.ringsBack);
        }
        occluders.add(planetRenderer.planet);
        if (blankTexture == null) {
            blankTexture = assets.getSceneLoader().getBlackTexture();
        }
        // Cleared last, so an exception above leaves the rebuild pending for the next frame.
        needsRebuild = false;
    }

    /**
     * The sky box step with skyboxFromFaces matches the skyboxFaces choice in refreshRenderers;
     * without it, skyboxPath.
     */
    private void pushSettings() {
        // The loader compares with its last call, so a change that no rebuild has read yet is kept.
        boolean skyboxChanged = settings.skyboxChanged, timeOfDayChanged = settings.timeOfDayChanged;
        if (SceneSettings.skyboxFromFaces) {
            assets.getSceneLoader().updateSkyboxFaces(settings);
        } else {
            assets.getSceneLoader().updateSkybox(settings);
        }
        assets.getSceneLoader().updateTimeOfDayTextures(settings);
        assets.getSceneLoader().loadEffectAssets(settings);
        assets.getSceneLoader().updateAsteroidsAndRings(settings);
        assets.getSceneLoader().updateSatelliteModel(settings);
        assets.getSceneLoader().updateNamedTimeOfDayTextures(settings);
        settings.skyboxChanged |= skyboxChanged;
        settings.timeOfDayChanged |= timeOfDayChanged;
    }

    /**
     * Covers the whole screen with blankTexture at the given alpha. render calls this only after
     * blankTexture exists.
     */
    private void drawBackdrop(float alpha) {
        Gdx.gl.glFrontFace(GL20.GL_CW);
        uiBatch.begin();
        // The color is saved and restored so that later batch draws are not tinted by this alpha.
        Color originalColor = new Color(uiBatch.getColor());
        uiBatch.setColor(1.0f, 1.0f, 1.0f, alpha);
        uiBatch.draw(blankTexture, 0.0f, 0.0f, (float) Gdx.graphics.getWidth(), (float) Gdx.graphics.getHeight());
        uiBatch.setColor(originalColor);
        uiBatch.end();
        Gdx.gl.glFrontFace(GL20.GL_CCW);
    }

    public abstract void renderExtras();

    /**
     * Runs only after loading. The camera controller may be null here.
     */
    public void updateFrame() {
        if (getCameraController() != null) {
            getCameraController().update();
            if (getCameraController() instanceof SatelliteObserverCamera) {
                ((SatelliteObserverCamera) getCameraController()).followSatellite(satellite);
            }
            if (getCameraController() instanceof CameraModeDrift) {
                ((CameraModeDrift) getCameraController()).followTarget(satellite);
            }
        }
        // With useFrameTime the step follows real frame time. Otherwise it is a fixed 0.035 per
        // frame, so 60 fps gives 2.1 per second and slower frame rates advance more slowly.
        SceneSettings.sceneTimeStep = SceneSettings.useFrameTime ? Gdx.graphics.getDeltaTime() : 0.035f;
        SceneSettings.sceneTime += SceneSettings.sceneTimeStep;
        // Example: a timeScale of 2 with a step of 0.035 adds 0.07.
        elapsedTime += SceneSettings.timeScale * SceneSettings.sceneTimeStep;
        if (planetRenderer != null) {
            planetRenderer.updateRings(elapsedTime);
        }
        if (satellite != null) {
            satellite.update(elapsedTime);
        }
        if (lensFlare != null) {
            lensFlare.update(camera, occluders);
        }
        onUpdate();
    }

    @Override
    public Preferences getPreferences() {
        // Created on first use and cached; the preferences name comes from getName.
        if (preferences == null) {
            preferences = Gdx.app.getPreferences(getName());
        }
        return preferences;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Centers the bar horizontally and places it 10 px below the icon, which render draws
        // centered at the current size. Example: a height of 1000 and a 200 px icon put the icon
        // bottom at 400, so the bar y is 390 minus the bar height.
        loadingBar.setPosition(
                (float) (Gdx.graphics.getWidth() / 2) - loadingBar.getWidth() / 2.0f,
                (float) (Gdx.graphics.getHeight() / 2 - iconTexture.getHeight() / 2) - loadingBar.getHeight() - 10.0f);
        // True only when the orientation differs from the previous call. A plain change of width or
        // height leaves it false.
        orientationChanged = ValueMatcher.isPortrait() != lastPortrait;
        lastPortrait = ValueMatcher.isPortrait();
        // Batches and both frame buffers are recreated on a layout flip, when one is missing, or
        // when the screen's size is no longer the scene buffer's.
        if (orientationChanged || batch == null || uiBatch == null || sceneBuffer == null
                || sceneBuffer.getWidth() != Gdx.graphics.getWidth() || sceneBuffer.getHeight() != Gdx.graphics.getHeight()) {
            if (batch != null) {
                batch.dispose();
                batch = null;
            }
            batch = RenderState.newBatch();
            if (uiBatch != null) {
                uiBatch.dispose();
                uiBatch = null;
            }
            uiBatch = new SpriteBatch();
            if (sceneBuffer != null) {
                sceneBuffer.dispose();
                sceneBuffer = null;
            }
            sceneBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
            if (overlayBuffer != null) {
                overlayBuffer.dispose();
                overlayBuffer = null;
            }
            overlayBuffer = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        }
        reset();
        if (SceneSettings.showFps) {
            // Built once while the FPS counter is on, so later calls keep the first size choice. render draws
            // it whenever showFps is set and relies on it existing.
            if (fpsFont == null) {
                // Scale is the longer screen side divided by 320. Example: 480 gives 1.5 and
                // font23, 800 gives 2.5 and font33, and 1920 gives 6 and font45. A scale of 1 or
                // less also gets font45.
                float scale = (Gdx.graphics.getHeight() > Gdx.graphics.getWidth() ? Gdx.graphics.getHeight() : Gdx.graphics.getWidth()) / 320.0f;
                fpsFont = scale > 1.0f && scale < 2.0f ? new BitmapFont(Gdx.files.internal("fonts/font23.fnt"), Gdx.files.internal("fonts/font23.png"), false) : (scale >= 2.0f && scale < 3.0f ? new BitmapFont(Gdx.files.internal("fonts/font33.fnt"), Gdx.files.internal("fonts/font33.png"), false) : new BitmapFont(Gdx.files.internal("fonts/font45.fnt"), Gdx.files.internal("fonts/font45.png"), false));
            }
        } else {
            if (fpsFont != null) {
                fpsFont.dispose();
            }
            fpsFont = null;
        }
        if (defaultFont == null) {
            defaultFont = new BitmapFont();
        }
        // A new camera is built on every call. Effects that are kept get it through setCamera or
        // updateOcclusion instead of being rebuilt.
        camera = new PerspectiveCamera(60.0f, (float) Gdx.graphics.getWidth(), (float) Gdx.graphics.getHeight());
        camera.near = 0.01f;
        camera.far = 1000.0f;
        camera.update();
        // Created once and never rebuilt. It needs the shaders and screenQuad that create() creates.
        if (shadowMap == null) {
            shadowMap = new ShadowMap(SceneSettings.sunPosition, screenQuad, shaders);
        }
        if (SceneSettings.showGodRays) {
            if (orientationChanged || glowLens == null) {
                if (glowLens != null) {
                    glowLens.dispose();
                    glowLens = null;
                }
                glowLens = new GlowLens(camera, screenQuad, shaders);
            } else {
                glowLens.setCamera(camera);
            }
        } else if (glowLens != null) {
            glowLens.dispose();
            glowLens = null;
        }
        // Must run before refreshRenderers, which reads the dirty flags this sets.
        pushSettings();
        // The camera controller is rebuilt only when the layout flipped.
        setupControls(orientationChanged);
        setupInput();
        initScene();
        Gdx.app.log("resize", "resize");
        // Restarts the fade-in and defers the renderer rebuild to the next frame with loaded
        // assets.
        fadeAlpha = 1.0f;
        needsRebuild = true;
    }

    @Override
    public void create() {
        Gdx.app.log("create", "create");
        // Shaders and the screen quad must exist before any resize call, which passes them to
        // ShadowMap and GlowLens.
        shaders = new PostProcessingShaders();
        screenQuad = ValueMatcher.createScreenQuad();
        assets = new SceneAssetManager();
        // A texture from an earlier application names a handle of its GL context, not of this one.
        blankTexture = null;
        assets.getSceneLoader().loadBlackTexture();
        assets.getSceneLoader().loadNoiseTextures();
        assets.getSceneLoader().loadSphereModel();
        assets.getSceneLoader().loadSunTextures();
        assets.getSceneLoader().loadStripeParticle();
        if (iconTexture == null) {
            iconTexture = new Texture(Gdx.files.internal("icon.jpg"));
        }
        loadingBar = createLoadingBar(256, 15);
        settings = new PlanetSettings();
        versionText = getVersion();
    }

    @Override
    public void render() {
        boolean ready = assets.getAssetManager().update();
        // The rebuild waits for loaded assets, so a call to resize during loading takes effect once
        // they finish.
        if (needsRebuild && ready) {
            refreshRenderers();
        }
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));
        // Returns before limitFrameRate and updateFrame, so elapsedTime and sceneTime do not
        // advance while loading.
        if (!ready || blankTexture == null) {
            Gdx.gl.glFrontFace(GL20.GL_CW);
            uiBatch.begin();
            uiBatch.draw(iconTexture, (float) (Gdx.graphics.getWidth() / 2 - iconTexture.getWidth() / 2), (float) (Gdx.graphics.getHeight() / 2 - iconTexture.getHeight() / 2));
            loadingBar.setProgress(assets.getAssetManager().getProgress());
            loadingBar.draw(uiBatch, 1.0f);
            loadingBar.update(Gdx.graphics.getDeltaTime());
            defaultFont.draw(uiBatch, "Version " + versionText, 5.0f, (float) (Gdx.graphics.getHeight() - 5));
            uiBatch.end();
            Gdx.gl.glFrontFace(GL20.GL_CCW);
            return;
        }
        // From here on blankTexture is non-null, which drawBackdrop and the texture fallbacks
        // below rely on.
        limitFrameRate(SceneSettings.fpsTarget);
        updateFrame();
        if (hyperSpeedParticles != null) {
            hyperSpeedParticles.render();
        }
        // Shadow pass: planet depth at low resolution, then rings and moon at full resolution.
        if (SceneSettings.showShadows) {
            shadowMap.beginLowRes();
            if (planetRenderer != null) {
                shadowMap.renderDepth(planetRenderer.planet);
            }
            shadowMap.endLowRes();
            shadowMap.beginFullRes();
            // With asteroidBelt the asteroid belt renders. Otherwise ringsRotationX 0 uses the back rings'
            // depth and any other value the front rings.
            if (planetRenderer != null && SceneSettings.showRings && SceneSettings.ringsShadow) {
                if (SceneSettings.asteroidBelt) {
                    if (planetRenderer.asteroidBelt != null) {
                        planetRenderer.asteroidBelt.render(shadowMap);
                    }
                } else if (SceneSettings.ringsRotationX == 0) {
                    if (planetRenderer.ringsBack != null) {
                        shadowMap.renderDepth(planetRenderer.ringsBack);
                    }
                } else if (planetRenderer.ringsFront != null) {
                    shadowMap.renderRings(planetRenderer.ringsFront);
                }
            }
            // The moon is drawn into the map only while its orbit angle is strictly between 45 and
            // 135.
            if (satellite != null && satellite.getOrbitAngle() > 45.0f && satellite.getOrbitAngle() < 135.0f) {
                shadowMap.renderDepth(satellite.getInstance());
            }
            shadowMap.endFullRes();
        }
        // Effects render into their own targets before the scene buffer is bound below.
        if (lensFlare != null && glowLens != null) {
            glowLens.render(batch, occluders, lensFlare);
        }
        if (lensFlare != null) {
            lensFlare.render(camera, screenQuad);
        }
        if (earthGlow != null) {
            earthGlow.render(batch, screenQuad, camera, planetRenderer, satellite);
        }
        if (glowEffect != null) {
            glowEffect.renderScene(batch, screenQuad, camera, planetRenderer, satellite);
        }
        if (geyserEffect != null) {
            geyserEffect.renderScene(batch, screenQuad, camera, planetRenderer, satellite);
        }
        if (aurora != null) {
            aurora.renderScene(batch, screenQuad, camera, planetRenderer, satellite);
        }
        sceneBuffer.begin();
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        if (skybox != null) {
            skybox.render(camera);
        }
        // The god-ray pass runs only when no glow lens exists.
        if (lensFlare != null && glowLens == null) {
            lensFlare.renderGodRaysPass(camera);
        }
        // Within the scene buffer the moon is drawn before the planet.
        if (satellite != null) {
            batch.begin(camera);
            satellite.render(batch);
            batch.end();
        }
        if (planetRenderer != null) {
            planetRenderer.render(batch, camera);
        }
        sceneBuffer.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // With blur or shake on, the mix pass renders into overlayBuffer and a second pass draws
        // that to the screen.
        boolean hyperSpeedPass = SceneSettings.hyperSpeedBlur || SceneSettings.hyperSpeedShake;
        if (hyperSpeedPass) {
            overlayBuffer.begin();
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        }

        shaders.mixShader.begin();

        // Units 5 to 1 each fall back to blankTexture, so every sampler of the mix shader always
        // has a texture.
        Texture lensTex = glowLens != null ? glowLens.getTexture() : blankTexture;
        lensTex.bind(5);
        shaders.mixShader.setUniformi(shaders.glowTexLoc, 5);

        // Hyper-speed particles
        Texture scatterTex = hyperSpeedParticles != null && SceneSettings.hyperSpeed ?
                hyperSpeedParticles.getTexture() : blankTexture;
        scatterTex.bind(4);
        shaders.mixShader.setUniformi(shaders.lightTexLoc, 4);

        // Aurora
        Texture auroraTex = aurora != null ?
                aurora.getOutput() : blankTexture;
        auroraTex.bind(3);
        shaders.mixShader.setUniformi(shaders.haloTexLoc, 3);

        // First available planet effect output, else the blank texture
        GLTexture bloomTex;
        // earthGlow and glowEffect never both exist after refreshRenderers. The geyser effect's output is
        // used only when neither exists.
        if (earthGlow != null) {
            bloomTex = earthGlow.getTexture();
        } else if (glowEffect != null) {
            bloomTex = glowEffect.getOutput();
        } else if (geyserEffect != null) {
            bloomTex = geyserEffect.getOutput();
        } else {
            bloomTex = blankTexture;
        }
        bloomTex.bind(2);
        shaders.mixShader.setUniformi(shaders.sparkTexLoc, 2);

        // Lens flare
        Texture flareTex = (lensFlare != null && lensFlare.getFlareTexture() != null) ?
                lensFlare.getFlareTexture() : blankTexture;
        flareTex.bind(1);
        shaders.mixShader.setUniformi(shaders.flareTexLoc, 1);

        // Scene color
        sceneBuffer.getColorBufferTexture().bind(0);
        shaders.mixShader.setUniformi(shaders.sceneTexLoc, 0);
        shaders.mixShader.setUniformf(shaders.sceneSizeLoc, (float) Gdx.graphics.getWidth(), (float) Gdx.graphics.getHeight());

        screenQuad.render(shaders.mixShader, GL20.GL_TRIANGLES);
        shaders.mixShader.end();

        if (hyperSpeedPass) {
            overlayBuffer.end();
            shaders.hyperSpeedShader.begin();
            overlayBuffer.getColorBufferTexture().bind(0);
            shaders.hyperSpeedShader.setUniformi(shaders.blurTexLoc, 0);
            shaders.hyperSpeedShader.setUniformf(shaders.blurSizeLoc, (float) Gdx.graphics.getWidth(), (float) Gdx.graphics.getHeight());
            shaders.hyperSpeedShader.setUniformf(shaders.timeLoc, elapsedTime);

            // The scatter value comes from the observer camera's zoom offset, otherwise from the
            // AbstractEffect speed.
            if (getCameraController() instanceof SatelliteObserverCamera) {
                SatelliteObserverCamera observer = (SatelliteObserverCamera) getCameraController();
                shaders.hyperSpeedShader.setUniformf(shaders.scatterLoc, observer.getZoomOffset());
            } else {
                // The speed is refreshed here only when no light-scattering effect exists.
                if (hyperSpeedParticles == null) {
                    AbstractEffect.updateSpeed(camera);
                }
                shaders.hyperSpeedShader.setUniformf(shaders.scatterLoc, AbstractEffect.getSpeed());
            }

            // The shader flags are passed as exactly 1 or 0.
            shaders.hyperSpeedShader.setUniformf(shaders.shakeLoc, SceneSettings.hyperSpeedShake ? 1.0f : 0.0f);
            shaders.hyperSpeedShader.setUniformf(shaders.blurLoc, SceneSettings.hyperSpeedBlur ? 1.0f : 0.0f);

            screenQuad.render(shaders.hyperSpeedShader, GL20.GL_TRIANGLES);
            shaders.hyperSpeedShader.end();
        }

        // This reads the camera controller without a null check, so one must be set before loading
        // finishes.
        float splitAlpha = getCameraController().getOverlayAlpha();
        if (splitAlpha > 0.0f) {
            drawBackdrop(splitAlpha);
        }

        if (SceneSettings.showFps) {
            Gdx.gl.glFrontFace(GL20.GL_CW);
            uiBatch.begin();
            fpsFont.draw(uiBatch, "FPS: " + Gdx.graphics.getFramesPerSecond(), 5.0f,
                    (float) Gdx.graphics.getHeight() - getStatusBarOffset() - 10.0f);
            uiBatch.end();
            Gdx.gl.glFrontFace(GL20.GL_CCW);
        }

        // Fades in from full cover at 0.02 per frame, about 50 frames or under a second at 60 fps.
        // Clamped at zero so the fade stops.
        if (fadeAlpha > 0.0f) {
            drawBackdrop(fadeAlpha);
            fadeAlpha -= 0.02f;
            if (fadeAlpha <= 0.0f) {
                fadeAlpha = 0.0f;
            }
        }

        renderExtras();
        onPostRender();
    }

    /**
     * Starts the full-screen fade-in again from full cover.
     */
    public void resetFade() {
        fadeAlpha = 1.0f;
    }

    public abstract LoadingBar createLoadingBar(int width, int height);

    @Override
    public void resume() {
        super.resume();
    }

    public void onUpdate() {
    }

    /**
     * May be null until a subclass sets cameraController; setupInput passes it on as it is.
     */
    public CameraController getCameraController() {
        return cameraController;
    }

    public abstract String getVersion();

    public abstract void initScene();

    public void onPostRender() {
    }

    public void setupInput() {
        Gdx.input.setInputProcessor(getCameraController());
    }
}
