package app.scene;

import app.render.aurora.AbstractEffect;
import app.render.aurora.AuroraRenderer;
import app.render.aurora.GlowRenderer;
import app.render.aurora.GlowRenderer2;
import app.render.aurora.ParticleEffect;
import app.render.aurora.SparkleRenderer;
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
import orbit.OrbitRenderer;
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
 * outputs every frame. Subclasses supply the loading bar, version, scene setup and input processor.
 */
public abstract class ExoplanetScreen extends FrameTimedGame implements PlatformHost {
    public static String title = "Valralio 3D";
    /**
     * Static, so the clock is shared and survives screen recreation. updateFrame advances it by
     * exposure times the per-frame step.
     */
    public static float elapsedTime;
    /**
     * Taken once from each application's scene loader and shared by all instances. It fills every
     * slot in the final mix that has no effect output.
     */
    private static Texture blankTexture;
    /**
     * The compact-mode value seen by the last resize call, compared there to decide whether GPU
     * resources are rebuilt. It starts false, so a compact first layout counts as a change.
     */
    private static boolean lastPortrait;
    private Texture iconTexture;
    private LoadingBar loadingBar;
    private boolean needsRebuild;
    private PlanetSettings settings;
    private String versionText;
    private boolean sizeChanged;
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
    private GlowRenderer2 postProcessor;
    private GlowRenderer glowEffect;
    private SparkleRenderer geyserEffect;
    private AuroraRenderer aurora;
    private PostProcessingShaders shaders;
    private AbstractEffect lightScattering;
    private OrbitRenderer orbitRenderer;
    private PlanetBody planetRenderer;
    private Satellite satellite;
    private LensFlareRenderer lensFlare;
    private ShadowMap shadowMap;
    private GlowLens glowLens;
    private Array<BodyInstance> visiblePlanets = new Array<>();
    private float fadeAlpha = 1.0f;

    /**
     * Brings every renderer in line with SceneSettings. Each old instance is disposed before it is
     * replaced or dropped, and render targets are recreated when sizeChanged is set. render calls
     * this only once assets are loaded.
     */
    private void refreshRenderers() {
        // && binds tighter than ||. Orbits come from skyboxPath in the full layout or from
        // skyboxFaces[0] in the compact one. When the first half is false, skyboxFaces[0] is read
        // even in the full layout, so it must not be null.
        if (!ExoplanetScreen.this.settings.skyboxPath.isEmpty() && !SceneSettings.showSharpen || !ExoplanetScreen.this.settings.skyboxFaces[0].isEmpty() && SceneSettings.showSharpen) {
            if (ExoplanetScreen.this.orbitRenderer == null || ExoplanetScreen.this.settings.skyboxChanged) {
                if (ExoplanetScreen.this.orbitRenderer != null) {
                    ExoplanetScreen.this.orbitRenderer.dispose();
                }
                // Rebuilt only on first use or when skyboxChanged is set; the tint is reapplied on
                // every refresh.
                ExoplanetScreen.this.orbitRenderer = SceneSettings.showSharpen ? new OrbitRenderer(ExoplanetScreen.this.assets.getAssetManager(), ExoplanetScreen.this.settings.skyboxFaces) : new OrbitRenderer(ExoplanetScreen.this.assets.getAssetManager(), ExoplanetScreen.this.settings.skyboxPath);
            }
            ExoplanetScreen.this.orbitRenderer.setTint(SceneSettings.backgroundColor);
        } else {
            if (ExoplanetScreen.this.orbitRenderer != null) {
                ExoplanetScreen.this.orbitRenderer.dispose();
            }
            ExoplanetScreen.this.orbitRenderer = null;
        }
        if (SceneSettings.hyperSpeed) {
            // Recreated when the layout flips; otherwise it only needs the new camera that resize
            // builds.
            if (ExoplanetScreen.this.lightScattering == null || ExoplanetScreen.this.sizeChanged) {
                if (ExoplanetScreen.this.lightScattering != null) {
                    ExoplanetScreen.this.lightScattering.disposeTargets();
                }
                ExoplanetScreen.this.lightScattering = new ParticleEffect(ExoplanetScreen.this.assets, ExoplanetScreen.this.camera, ExoplanetScreen.this.screenQuad, ExoplanetScreen.this.shaders);
            } else {
                ExoplanetScreen.this.lightScattering.setCamera(ExoplanetScreen.this.camera);
            }
        } else if (ExoplanetScreen.this.lightScattering != null) {
            ExoplanetScreen.this.lightScattering.disposeTargets();
            ExoplanetScreen.this.lightScattering = null;
        }
        if (ExoplanetScreen.this.lensFlare == null) {
            ExoplanetScreen.this.lensFlare = new LensFlareRenderer(ExoplanetScreen.this.camera, ExoplanetScreen.this.assets.getAssetManager());
        } else {
            ExoplanetScreen.this.lensFlare.updateOcclusion(ExoplanetScreen.this.camera);
        }
        // Must run before the glow, halo and visible-list steps, which test its type and read its
        // planet without a null check. After this block planetRenderer is never null. planetKind
        // 1 picks EarthPlanet, any other value TexturedPlanet.
        if (ExoplanetScreen.this.planetRenderer == null || ExoplanetScreen.this.settings.timeOfDayChanged) {
            if (ExoplanetScreen.this.planetRenderer != null) {
                ExoplanetScreen.this.planetRenderer.dispose();
            }
            ExoplanetScreen.this.planetRenderer = SceneSettings.planetKind == 1 ? new EarthPlanet(ExoplanetScreen.this.assets, ExoplanetScreen.this.screenQuad, ExoplanetScreen.this.shadowMap, ExoplanetScreen.this.shaders) : new TexturedPlanet(ExoplanetScreen.this.assets, ExoplanetScreen.this.screenQuad, ExoplanetScreen.this.shadowMap, ExoplanetScreen.this.shaders);
        } else {
            ExoplanetScreen.this.planetRenderer.reload();
        }
        if (SceneSettings.showAurora && SceneSettings.showAtmosphere) {
            if (ExoplanetScreen.this.aurora == null || ExoplanetScreen.this.sizeChanged) {
                if (ExoplanetScreen.this.aurora != null) {
                    ExoplanetScreen.this.aurora.dispose();
                }
                ExoplanetScreen.this.aurora = new AuroraRenderer(ExoplanetScreen.this.assets, ExoplanetScreen.this.shaders);
            }
            ExoplanetScreen.this.aurora.updateRibbons();
        } else {
            if (ExoplanetScreen.this.aurora != null) {
                ExoplanetScreen.this.aurora.dispose();
            }
            ExoplanetScreen.this.aurora = null;
        }
        // EarthPlanet uses postProcessor and TexturedPlanet uses glowEffect. The other one is
        // disposed, so at most one of the two exists afterwards.
        if (SceneSettings.nightGlow && ExoplanetScreen.this.planetRenderer instanceof EarthPlanet) {
            if (ExoplanetScreen.this.glowEffect != null) {
                ExoplanetScreen.this.glowEffect.dispose();
            }
            ExoplanetScreen.this.glowEffect = null;
            if (ExoplanetScreen.this.postProcessor == null || ExoplanetScreen.this.sizeChanged) {
                if (ExoplanetScreen.this.postProcessor != null) {
                    ExoplanetScreen.this.postProcessor.dispose();
                }
                ExoplanetScreen.this.postProcessor = new GlowRenderer2(ExoplanetScreen.this.shaders);
            }
            ExoplanetScreen.this.postProcessor.setSource((EarthPlanet) ExoplanetScreen.this.planetRenderer);
        } else if (SceneSettings.nightGlow && ExoplanetScreen.this.planetRenderer instanceof TexturedPlanet) {
            if (ExoplanetScreen.this.postProcessor != null) {
                ExoplanetScreen.this.postProcessor.dispose();
            }
            ExoplanetScreen.this.postProcessor = null;
            if (ExoplanetScreen.this.glowEffect == null || ExoplanetScreen.this.sizeChanged) {
                if (ExoplanetScreen.this.glowEffect != null) {
                    ExoplanetScreen.this.glowEffect.dispose();
                }
                ExoplanetScreen.this.glowEffect = new GlowRenderer(ExoplanetScreen.this.assets, ExoplanetScreen.this.shaders);
            }
            ExoplanetScreen.this.glowEffect.applyParams(ExoplanetScreen.this.planetRenderer);
        } else {
            if (ExoplanetScreen.this.postProcessor != null) {
                ExoplanetScreen.this.postProcessor.dispose();
            }
            ExoplanetScreen.this.postProcessor = null;
            if (ExoplanetScreen.this.glowEffect != null) {
                ExoplanetScreen.this.glowEffect.dispose();
            }
            ExoplanetScreen.this.glowEffect = null;
        }
        // The halo exists only with EarthPlanet.
        if (SceneSettings.showGeysers && ExoplanetScreen.this.planetRenderer instanceof EarthPlanet) {
            if (ExoplanetScreen.this.geyserEffect == null || ExoplanetScreen.this.sizeChanged) {
                if (ExoplanetScreen.this.geyserEffect != null) {
                    ExoplanetScreen.this.geyserEffect.dispose();
                }
                ExoplanetScreen.this.geyserEffect = new SparkleRenderer(ExoplanetScreen.this.assets, ExoplanetScreen.this.shaders, ExoplanetScreen.this.shadowMap);
            }
        } else {
            if (ExoplanetScreen.this.geyserEffect != null) {
                ExoplanetScreen.this.geyserEffect.dispose();
            }
            ExoplanetScreen.this.geyserEffect = null;
        }
        if (SceneSettings.showSatellite) {
            if (ExoplanetScreen.this.satellite == null || ExoplanetScreen.this.settings.dirty) {
                if (ExoplanetScreen.this.satellite != null) {
                    ExoplanetScreen.this.satellite.releaseResources();
                }
                // Needs shadowMap, which resize creates before it sets needsRebuild.
                ExoplanetScreen.this.satellite = Satellite.hasModel() ? new ModelSatellite(ExoplanetScreen.this.assets, ExoplanetScreen.this.shadowMap, ExoplanetScreen.this.screenQuad, ExoplanetScreen.this.shaders) : new NightSatellite(ExoplanetScreen.this.assets, ExoplanetScreen.this.shadowMap, ExoplanetScreen.this.screenQuad, ExoplanetScreen.this.shaders);
            } else {
                ExoplanetScreen.this.satellite.reload();
            }
        } else {
            if (ExoplanetScreen.this.satellite != null) {
                ExoplanetScreen.this.satellite.releaseResources();
                ExoplanetScreen.this.satellite = null;
            }
        }
        // Cleared once read: pushSettings only sets them, so a second pushSettings before this
        // rebuild keeps the change.
        ExoplanetScreen.this.settings.dirty = ExoplanetScreen.this.settings.skyboxChanged = ExoplanetScreen.this.settings.timeOfDayChanged = false;
        // Rebuilt from scratch in this order: moon, back rings, planet. lensFlare.update
        // reads the list every frame.
        ExoplanetScreen.this.visiblePlanets.clear();
        if (ExoplanetScreen.this.satellite != null) {
            ExoplanetScreen.this.visiblePlanets.add(ExoplanetScreen.this.satellite.getInstance());
        }
        if (SceneSettings.showRings && SceneSettings.ringsOccludeFlare && !SceneSettings.asteroidBelt && ExoplanetScreen.this.planetRenderer.ringsBack != null) {
            ExoplanetScreen.this.visiblePlanets.add(ExoplanetScreen.this.planetRenderer.ringsBack);
        }
        ExoplanetScreen.this.visiblePlanets.add(ExoplanetScreen.this.planetRenderer.planet);
        if (blankTexture == null) {
            blankTexture = ExoplanetScreen.this.assets.getSceneLoader().getBlackTexture();
        }
        // Cleared last, so an exception above leaves the rebuild pending for the next frame.
        ExoplanetScreen.this.needsRebuild = false;
    }

    /**
     * The compact layout step matches the skyboxFaces choice in refreshRenderers; the full layout
     * matches skyboxPath.
     */
    private void pushSettings() {
        // The loader compares with its last call, so a change that no rebuild has read yet is kept.
        boolean skyboxChanged = ExoplanetScreen.this.settings.skyboxChanged, timeOfDayChanged = ExoplanetScreen.this.settings.timeOfDayChanged;
        if (SceneSettings.showSharpen) {
            ExoplanetScreen.this.assets.getSceneLoader().updateSkyboxFaces(ExoplanetScreen.this.settings);
        } else {
            ExoplanetScreen.this.assets.getSceneLoader().updateSkybox(ExoplanetScreen.this.settings);
        }
        ExoplanetScreen.this.assets.getSceneLoader().updateTimeOfDayTextures(ExoplanetScreen.this.settings);
        ExoplanetScreen.this.assets.getSceneLoader().loadAtmosphereTextures(ExoplanetScreen.this.settings);
        ExoplanetScreen.this.assets.getSceneLoader().updateAsteroidsAndRings(ExoplanetScreen.this.settings);
        ExoplanetScreen.this.assets.getSceneLoader().updateSatelliteModel(ExoplanetScreen.this.settings);
        ExoplanetScreen.this.assets.getSceneLoader().updateNamedTimeOfDayTextures(ExoplanetScreen.this.settings);
        ExoplanetScreen.this.settings.skyboxChanged |= skyboxChanged;
        ExoplanetScreen.this.settings.timeOfDayChanged |= timeOfDayChanged;
    }

    /**
     * Covers the whole screen with blankTexture at the given alpha. render calls this only after
     * blankTexture exists.
     */
    private void drawBackdrop(float alpha) {
        Gdx.gl.glFrontFace(GL20.GL_CW);
        ExoplanetScreen.this.uiBatch.begin();
        // The color is saved and restored so that later batch draws are not tinted by this alpha.
        Color originalColor = new Color(ExoplanetScreen.this.uiBatch.getColor());
        ExoplanetScreen.this.uiBatch.setColor(1.0f, 1.0f, 1.0f, alpha);
        ExoplanetScreen.this.uiBatch.draw(blankTexture, 0.0f, 0.0f, (float) Gdx.graphics.getWidth(), (float) Gdx.graphics.getHeight());
        ExoplanetScreen.this.uiBatch.setColor(originalColor);
        ExoplanetScreen.this.uiBatch.end();
        Gdx.gl.glFrontFace(GL20.GL_CCW);
    }

    public abstract void renderExtras();

    /**
     * Runs only after loading. The input processor may be null here.
     */
    public void updateFrame() {
        if (ExoplanetScreen.this.getCameraController() != null) {
            ExoplanetScreen.this.getCameraController().update();
            if (ExoplanetScreen.this.getCameraController() instanceof SatelliteObserverCamera) {
                ((SatelliteObserverCamera) ExoplanetScreen.this.getCameraController()).followSatellite(ExoplanetScreen.this.satellite);
            }
            if (ExoplanetScreen.this.getCameraController() instanceof CameraModeDrift) {
                ((CameraModeDrift) ExoplanetScreen.this.getCameraController()).followTarget(ExoplanetScreen.this.satellite);
            }
        }
        // With showVignette the step follows real frame time. Otherwise it is a fixed 0.035 per
        // frame, so 60 fps gives 2.1 per second and slower frame rates advance more slowly.
        SceneSettings.sceneTimeStep = SceneSettings.showVignette ? Gdx.graphics.getDeltaTime() : 0.035f;
        SceneSettings.sceneTime += SceneSettings.sceneTimeStep;
        // Example: an exposure of 2 with a step of 0.035 adds 0.07.
        elapsedTime += SceneSettings.exposure * SceneSettings.sceneTimeStep;
        if (ExoplanetScreen.this.planetRenderer != null) {
            ExoplanetScreen.this.planetRenderer.updateRings(elapsedTime);
        }
        if (ExoplanetScreen.this.satellite != null) {
            ExoplanetScreen.this.satellite.update(elapsedTime);
        }
        if (ExoplanetScreen.this.lensFlare != null) {
            ExoplanetScreen.this.lensFlare.update(ExoplanetScreen.this.camera, ExoplanetScreen.this.visiblePlanets);
        }
        ExoplanetScreen.this.onUpdate();
    }

    @Override
    public Preferences getPreferences() {
        // Created on first use and cached; the preferences name comes from getName.
        if (ExoplanetScreen.this.preferences == null) {
            ExoplanetScreen.this.preferences = Gdx.app.getPreferences(ExoplanetScreen.this.getName());
        }
        return ExoplanetScreen.this.preferences;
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
        ExoplanetScreen.this.loadingBar.setPosition(
                (float) (Gdx.graphics.getWidth() / 2) - ExoplanetScreen.this.loadingBar.getWidth() / 2.0f,
                (float) (Gdx.graphics.getHeight() / 2 - ExoplanetScreen.this.iconTexture.getHeight() / 2) - ExoplanetScreen.this.loadingBar.getHeight() - 10.0f);
        // True only when compact mode differs from the previous call. A plain change of width or
        // height leaves it false.
        ExoplanetScreen.this.sizeChanged = ValueMatcher.isPortrait() != lastPortrait;
        lastPortrait = ValueMatcher.isPortrait();
        // Batches and both frame buffers are recreated on a layout flip, when one is missing, or
        // when the screen's size is no longer the scene buffer's.
        if (ExoplanetScreen.this.sizeChanged || ExoplanetScreen.this.batch == null || ExoplanetScreen.this.uiBatch == null || ExoplanetScreen.this.sceneBuffer == null
                || ExoplanetScreen.this.sceneBuffer.getWidth() != Gdx.graphics.getWidth() || ExoplanetScreen.this.sceneBuffer.getHeight() != Gdx.graphics.getHeight()) {
            if (ExoplanetScreen.this.batch != null) {
                ExoplanetScreen.this.batch.dispose();
                ExoplanetScreen.this.batch = null;
            }
            ExoplanetScreen.this.batch = RenderState.newBatch();
            if (ExoplanetScreen.this.uiBatch != null) {
                ExoplanetScreen.this.uiBatch.dispose();
                ExoplanetScreen.this.uiBatch = null;
            }
            ExoplanetScreen.this.uiBatch = new SpriteBatch();
            if (ExoplanetScreen.this.sceneBuffer != null) {
                ExoplanetScreen.this.sceneBuffer.dispose();
                ExoplanetScreen.this.sceneBuffer = null;
            }
            ExoplanetScreen.this.sceneBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
            if (overlayBuffer != null) {
                overlayBuffer.dispose();
                overlayBuffer = null;
            }
            overlayBuffer = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        }
        ExoplanetScreen.this.reset();
        if (SceneSettings.showFps) {
            // Built once while the FPS counter is on, so later calls keep the first size choice. render draws
            // it whenever showFps is set and relies on it existing.
            if (ExoplanetScreen.this.fpsFont == null) {
                // Scale is the longer screen side divided by 320. Example: 480 gives 1.5 and
                // font23, 800 gives 2.5 and font33, and 1920 gives 6 and font45. A scale of 1 or
                // less also gets font45.
                float scale = (Gdx.graphics.getHeight() > Gdx.graphics.getWidth() ? Gdx.graphics.getHeight() : Gdx.graphics.getWidth()) / 320.0f;
                ExoplanetScreen.this.fpsFont = scale > 1.0f && scale < 2.0f ? new BitmapFont(Gdx.files.internal("fonts/font23.fnt"), Gdx.files.internal("fonts/font23.png"), false) : (scale >= 2.0f && scale < 3.0f ? new BitmapFont(Gdx.files.internal("fonts/font33.fnt"), Gdx.files.internal("fonts/font33.png"), false) : new BitmapFont(Gdx.files.internal("fonts/font45.fnt"), Gdx.files.internal("fonts/font45.png"), false));
            }
        } else {
            if (ExoplanetScreen.this.fpsFont != null) {
                ExoplanetScreen.this.fpsFont.dispose();
            }
            ExoplanetScreen.this.fpsFont = null;
        }
        if (ExoplanetScreen.this.defaultFont == null) {
            ExoplanetScreen.this.defaultFont = new BitmapFont();
        }
        // A new camera is built on every call. Effects that are kept get it through setCamera or
        // updateOcclusion instead of being rebuilt.
        ExoplanetScreen.this.camera = new PerspectiveCamera(60.0f, (float) Gdx.graphics.getWidth(), (float) Gdx.graphics.getHeight());
        ExoplanetScreen.this.camera.near = 0.01f;
        ExoplanetScreen.this.camera.far = 1000.0f;
        ExoplanetScreen.this.camera.update();
        // Created once and never rebuilt. It needs the shaders and screenQuad that create() creates.
        if (ExoplanetScreen.this.shadowMap == null) {
            ExoplanetScreen.this.shadowMap = new ShadowMap(SceneSettings.cameraPosition, ExoplanetScreen.this.screenQuad, ExoplanetScreen.this.shaders);
        }
        if (SceneSettings.showGodRays) {
            if (ExoplanetScreen.this.sizeChanged || ExoplanetScreen.this.glowLens == null) {
                if (ExoplanetScreen.this.glowLens != null) {
                    ExoplanetScreen.this.glowLens.dispose();
                    ExoplanetScreen.this.glowLens = null;
                }
                ExoplanetScreen.this.glowLens = new GlowLens(ExoplanetScreen.this.camera, ExoplanetScreen.this.screenQuad, ExoplanetScreen.this.shaders);
            } else {
                ExoplanetScreen.this.glowLens.setCamera(ExoplanetScreen.this.camera);
            }
        } else if (ExoplanetScreen.this.glowLens != null) {
            ExoplanetScreen.this.glowLens.dispose();
            ExoplanetScreen.this.glowLens = null;
        }
        // Must run before refreshRenderers, which reads the dirty flags this sets.
        pushSettings();
        // The camera controller is rebuilt only when the layout flipped.
        ExoplanetScreen.this.setupControls(ExoplanetScreen.this.sizeChanged);
        setupInput();
        ExoplanetScreen.this.initScene();
        Gdx.app.log("resize", "resize");
        // Restarts the fade-in and defers the renderer rebuild to the next frame with loaded
        // assets.
        ExoplanetScreen.this.fadeAlpha = 1.0f;
        ExoplanetScreen.this.needsRebuild = true;
    }

    @Override
    public void create() {
        Gdx.app.log("create", "create");
        // Shaders and the environment must exist before any resize call, which passes them to
        // ShadowMap and GlowLens.
        ExoplanetScreen.this.shaders = new PostProcessingShaders();
        ExoplanetScreen.this.screenQuad = ValueMatcher.createScreenQuad();
        ExoplanetScreen.this.assets = new SceneAssetManager();
        // A texture from an earlier application names a handle of its GL context, not of this one.
        blankTexture = null;
        ExoplanetScreen.this.assets.getSceneLoader().loadBlackTexture();
        ExoplanetScreen.this.assets.getSceneLoader().loadNoiseTextures();
        ExoplanetScreen.this.assets.getSceneLoader().loadEffects();
        ExoplanetScreen.this.assets.getSceneLoader().loadSunTextures();
        ExoplanetScreen.this.assets.getSceneLoader().loadStripeParticle();
        if (ExoplanetScreen.this.iconTexture == null) {
            ExoplanetScreen.this.iconTexture = new Texture(Gdx.files.internal("icon.jpg"));
        }
        ExoplanetScreen.this.loadingBar = ExoplanetScreen.this.createLoadingBar(256, 15);
        ExoplanetScreen.this.settings = new PlanetSettings();
        ExoplanetScreen.this.versionText = ExoplanetScreen.this.getVersion();
    }

    @Override
    public void render() {
        boolean ready = ExoplanetScreen.this.assets.getAssetManager().update();
        // The rebuild waits for loaded assets, so a call to resize during loading takes effect once
        // they finish.
        if (ExoplanetScreen.this.needsRebuild && ready) {
            refreshRenderers();
        }
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));
        // Returns before limitFrameRate and updateFrame, so elapsedTime and sceneTime do not
        // advance while loading.
        if (!ready || blankTexture == null) {
            Gdx.gl.glFrontFace(GL20.GL_CW);
            ExoplanetScreen.this.uiBatch.begin();
            ExoplanetScreen.this.uiBatch.draw(ExoplanetScreen.this.iconTexture, (float) (Gdx.graphics.getWidth() / 2 - ExoplanetScreen.this.iconTexture.getWidth() / 2), (float) (Gdx.graphics.getHeight() / 2 - ExoplanetScreen.this.iconTexture.getHeight() / 2));
            ExoplanetScreen.this.loadingBar.setProgress(ExoplanetScreen.this.assets.getAssetManager().getProgress());
            ExoplanetScreen.this.loadingBar.draw(ExoplanetScreen.this.uiBatch, 1.0f);
            ExoplanetScreen.this.loadingBar.update(Gdx.graphics.getDeltaTime());
            ExoplanetScreen.this.defaultFont.draw(ExoplanetScreen.this.uiBatch, "Version " + ExoplanetScreen.this.versionText, 5.0f, (float) (Gdx.graphics.getHeight() - 5));
            ExoplanetScreen.this.uiBatch.end();
            Gdx.gl.glFrontFace(GL20.GL_CCW);
            return;
        }
        // From here on blankTexture is non-null, which drawBackdrop and the texture fallbacks
        // below rely on.
        limitFrameRate(SceneSettings.fpsTarget);
        updateFrame();
        if (ExoplanetScreen.this.lightScattering != null) {
            ExoplanetScreen.this.lightScattering.render();
        }
        // Shadow pass: planet depth at low resolution, then rings and moon at full resolution.
        if (SceneSettings.showShadows) {
            ExoplanetScreen.this.shadowMap.beginLowRes();
            if (ExoplanetScreen.this.planetRenderer != null && SceneSettings.showRings) {
                boolean ringGlow = SceneSettings.asteroidBelt;
            }
            if (ExoplanetScreen.this.planetRenderer != null) {
                ExoplanetScreen.this.shadowMap.renderDepth(ExoplanetScreen.this.planetRenderer.planet);
            }
            ExoplanetScreen.this.shadowMap.endLowRes();
            ExoplanetScreen.this.shadowMap.beginFullRes();
            // With ring glow the shadow effect renders. Otherwise ringsRotationX 0 uses the back rings'
            // depth and any other value the front rings.
            if (ExoplanetScreen.this.planetRenderer != null && SceneSettings.showRings && SceneSettings.ringsShadow) {
                if (SceneSettings.asteroidBelt) {
                    if (ExoplanetScreen.this.planetRenderer.shadowEffect != null) {
                        ExoplanetScreen.this.planetRenderer.shadowEffect.render(ExoplanetScreen.this.shadowMap);
                    }
                } else if (SceneSettings.ringsRotationX == 0) {
                    if (ExoplanetScreen.this.planetRenderer.ringsBack != null) {
                        ExoplanetScreen.this.shadowMap.renderDepth(ExoplanetScreen.this.planetRenderer.ringsBack);
                    }
                } else if (ExoplanetScreen.this.planetRenderer.ringsFront != null) {
                    ExoplanetScreen.this.shadowMap.renderRings(ExoplanetScreen.this.planetRenderer.ringsFront);
                }
            }
            // The moon is drawn into the map only while its orbit angle is strictly between 45 and
            // 135.
            if (ExoplanetScreen.this.satellite != null && ExoplanetScreen.this.satellite.getOrbitAngle() > 45.0f && ExoplanetScreen.this.satellite.getOrbitAngle() < 135.0f) {
                ExoplanetScreen.this.shadowMap.renderDepth(ExoplanetScreen.this.satellite.getInstance());
            }
            ExoplanetScreen.this.shadowMap.endFullRes();
        }
        // Effects render into their own targets before the scene buffer is bound below.
        if (ExoplanetScreen.this.lensFlare != null && ExoplanetScreen.this.glowLens != null) {
            ExoplanetScreen.this.glowLens.render(ExoplanetScreen.this.batch, ExoplanetScreen.this.visiblePlanets, ExoplanetScreen.this.lensFlare);
        }
        if (ExoplanetScreen.this.lensFlare != null) {
            ExoplanetScreen.this.lensFlare.render(ExoplanetScreen.this.camera, ExoplanetScreen.this.screenQuad);
        }
        if (ExoplanetScreen.this.postProcessor != null) {
            ExoplanetScreen.this.postProcessor.render(ExoplanetScreen.this.batch, ExoplanetScreen.this.screenQuad, ExoplanetScreen.this.camera, ExoplanetScreen.this.planetRenderer, ExoplanetScreen.this.satellite);
        }
        if (ExoplanetScreen.this.glowEffect != null) {
            ExoplanetScreen.this.glowEffect.renderScene(ExoplanetScreen.this.batch, ExoplanetScreen.this.screenQuad, ExoplanetScreen.this.camera, ExoplanetScreen.this.planetRenderer, ExoplanetScreen.this.satellite);
        }
        if (ExoplanetScreen.this.geyserEffect != null) {
            ExoplanetScreen.this.geyserEffect.renderScene(ExoplanetScreen.this.batch, ExoplanetScreen.this.screenQuad, ExoplanetScreen.this.camera, ExoplanetScreen.this.planetRenderer, ExoplanetScreen.this.satellite);
        }
        if (ExoplanetScreen.this.aurora != null) {
            ExoplanetScreen.this.aurora.renderScene(ExoplanetScreen.this.batch, ExoplanetScreen.this.screenQuad, ExoplanetScreen.this.camera, ExoplanetScreen.this.planetRenderer, ExoplanetScreen.this.satellite);
        }
        ExoplanetScreen.this.sceneBuffer.begin();
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        if (ExoplanetScreen.this.orbitRenderer != null) {
            ExoplanetScreen.this.orbitRenderer.render(ExoplanetScreen.this.camera);
        }
        // The god-ray pass runs only when no glow lens exists.
        if (ExoplanetScreen.this.lensFlare != null && ExoplanetScreen.this.glowLens == null) {
            ExoplanetScreen.this.lensFlare.renderGodRaysPass(ExoplanetScreen.this.camera);
        }
        // Within the scene buffer the moon is drawn before the planet.
        if (ExoplanetScreen.this.satellite != null) {
            ExoplanetScreen.this.batch.begin(ExoplanetScreen.this.camera);
            ExoplanetScreen.this.satellite.render(ExoplanetScreen.this.batch);
            ExoplanetScreen.this.batch.end();
        }
        if (ExoplanetScreen.this.planetRenderer != null) {
            ExoplanetScreen.this.planetRenderer.render(ExoplanetScreen.this.batch, ExoplanetScreen.this.camera);
        }
        ExoplanetScreen.this.sceneBuffer.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // With blur or shake on, the mix pass renders into overlayBuffer and a second pass draws
        // that to the screen.
        boolean hyperSpeedPass = SceneSettings.hyperSpeedBlur || SceneSettings.hyperSpeedShake;
        if (hyperSpeedPass) {
            ExoplanetScreen.this.overlayBuffer.begin();
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        }

        PostProcessingShaders shaders = ExoplanetScreen.this.shaders;
        shaders.mixShader.begin();

        // Units 5 to 1 each fall back to blankTexture, so every sampler of the mix shader always
        // has a texture.
        Texture lensTex = ExoplanetScreen.this.glowLens != null ? ExoplanetScreen.this.glowLens.getTexture() : blankTexture;
        lensTex.bind(5);
        shaders.mixShader.setUniformi(shaders.glowTexLoc, 5);

        // Light scatter
        Texture scatterTex = ExoplanetScreen.this.lightScattering != null && SceneSettings.hyperSpeed ?
                ExoplanetScreen.this.lightScattering.getTexture() : blankTexture;
        scatterTex.bind(4);
        shaders.mixShader.setUniformi(shaders.lightTexLoc, 4);

        // Aurora
        Texture auroraTex = ExoplanetScreen.this.aurora != null ?
                ExoplanetScreen.this.aurora.getOutput() : blankTexture;
        auroraTex.bind(3);
        shaders.mixShader.setUniformi(shaders.haloTexLoc, 3);

        // First available planet effect output, else the blank texture
        GLTexture bloomTex;
        // postProcessor and glowEffect never both exist after refreshRenderers. The halo output is
        // used only when neither exists.
        if (ExoplanetScreen.this.postProcessor != null) {
            bloomTex = ExoplanetScreen.this.postProcessor.getTexture();
        } else if (ExoplanetScreen.this.glowEffect != null) {
            bloomTex = ExoplanetScreen.this.glowEffect.getOutput();
        } else if (ExoplanetScreen.this.geyserEffect != null) {
            bloomTex = ExoplanetScreen.this.geyserEffect.getOutput();
        } else {
            bloomTex = blankTexture;
        }
        bloomTex.bind(2);
        shaders.mixShader.setUniformi(shaders.sparkTexLoc, 2);

        // Lens flare
        Texture flareTex = (ExoplanetScreen.this.lensFlare != null && ExoplanetScreen.this.lensFlare.getFlareTexture() != null) ?
                ExoplanetScreen.this.lensFlare.getFlareTexture() : blankTexture;
        flareTex.bind(1);
        shaders.mixShader.setUniformi(shaders.flareTexLoc, 1);

        // Scene color
        ExoplanetScreen.this.sceneBuffer.getColorBufferTexture().bind(0);
        shaders.mixShader.setUniformi(shaders.sceneTexLoc, 0);
        shaders.mixShader.setUniformf(shaders.sceneSizeLoc, (float) Gdx.graphics.getWidth(), (float) Gdx.graphics.getHeight());

        ExoplanetScreen.this.screenQuad.render(shaders.mixShader, GL20.GL_TRIANGLES);
        shaders.mixShader.end();

        if (hyperSpeedPass) {
            ExoplanetScreen.this.overlayBuffer.end();
            shaders.hyperSpeedShader.begin();
            ExoplanetScreen.this.overlayBuffer.getColorBufferTexture().bind(0);
            shaders.hyperSpeedShader.setUniformi(shaders.blurTexLoc, 0);
            shaders.hyperSpeedShader.setUniformf(shaders.blurSizeLoc, (float) Gdx.graphics.getWidth(), (float) Gdx.graphics.getHeight());
            shaders.hyperSpeedShader.setUniformf(shaders.timeLoc, elapsedTime);

            // The scatter value comes from the observer camera's zoom offset, otherwise from the
            // AbstractEffect speed.
            if (ExoplanetScreen.this.getCameraController() instanceof SatelliteObserverCamera) {
                SatelliteObserverCamera observer = (SatelliteObserverCamera) ExoplanetScreen.this.getCameraController();
                shaders.hyperSpeedShader.setUniformf(shaders.scatterLoc, observer.getZoomOffset());
            } else {
                // The speed is refreshed here only when no light-scattering effect exists.
                if (ExoplanetScreen.this.lightScattering == null) {
                    AbstractEffect.updateSpeed(ExoplanetScreen.this.camera);
                }
                shaders.hyperSpeedShader.setUniformf(shaders.scatterLoc, AbstractEffect.getSpeed());
            }

            // The shader flags are passed as exactly 1 or 0.
            shaders.hyperSpeedShader.setUniformf(shaders.sharpenLoc, SceneSettings.hyperSpeedShake ? 1.0f : 0.0f);
            shaders.hyperSpeedShader.setUniformf(shaders.vignetteLoc, SceneSettings.hyperSpeedBlur ? 1.0f : 0.0f);

            ExoplanetScreen.this.screenQuad.render(shaders.hyperSpeedShader, GL20.GL_TRIANGLES);
            shaders.hyperSpeedShader.end();
        }

        // This reads the input processor without a null check, so one must be set before loading
        // finishes.
        float splitAlpha = ExoplanetScreen.this.getCameraController().getOverlayAlpha();
        if (splitAlpha > 0.0f) {
            drawBackdrop(splitAlpha);
        }

        if (SceneSettings.showFps) {
            Gdx.gl.glFrontFace(GL20.GL_CW);
            ExoplanetScreen.this.uiBatch.begin();
            ExoplanetScreen.this.fpsFont.draw(ExoplanetScreen.this.uiBatch, "FPS: " + Gdx.graphics.getFramesPerSecond(), 5.0f,
                    (float) Gdx.graphics.getHeight() - ExoplanetScreen.this.getStatusBarOffset() - 10.0f);
            ExoplanetScreen.this.uiBatch.end();
            Gdx.gl.glFrontFace(GL20.GL_CCW);
        }

        // Fades in from full cover at 0.02 per frame, about 50 frames or under a second at 60 fps.
        // Clamped at zero so the fade stops.
        if (ExoplanetScreen.this.fadeAlpha > 0.0f) {
            drawBackdrop(ExoplanetScreen.this.fadeAlpha);
            ExoplanetScreen.this.fadeAlpha -= 0.02f;
            if (ExoplanetScreen.this.fadeAlpha <= 0.0f) {
                ExoplanetScreen.this.fadeAlpha = 0.0f;
            }
        }

        ExoplanetScreen.this.renderExtras();
        ExoplanetScreen.this.onPostRender();
    }

    /**
     * Starts the full-screen fade-in again from full cover.
     */
    public void resetFade() {
        ExoplanetScreen.this.fadeAlpha = 1.0f;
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
        return ExoplanetScreen.this.cameraController;
    }

    public abstract String getVersion();

    public abstract void initScene();

    public void onPostRender() {
    }

    public void setupInput() {
        Gdx.input.setInputProcessor(ExoplanetScreen.this.getCameraController());
    }
}
