package scenery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.planet.PlanetScene;
import app.scene.SceneSettings;
import host.StandInGL;
import settings.PlanetSettings;

/** The planet scene with what the screen loads for the effects too: the sun, the particle stripe,
 * the sky box and the effects' own assets, for the current settings. */
public class EffectsScene extends PlanetScene {
    public final PlanetSettings settings = new PlanetSettings();
    private final Map<Integer, Integer> colourTextures = new HashMap<>();
    private int boundFramebuffer;

    /** The GL seen by libGDX from here on notes which texture each frame buffer draws into. */
    public EffectsScene() {
        GL20 standIn = gl.gl20();
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, m, a) -> {
            if (m.getName().equals("glBindFramebuffer"))
                boundFramebuffer = (Integer) a[1];
            if (m.getName().equals("glFramebufferTexture2D") && (Integer) a[1] == GL20.GL_COLOR_ATTACHMENT0)
                colourTextures.put(boundFramebuffer, (Integer) a[3]);
            return m.invoke(standIn, a);
        });
    }

    /** Loads what the effects need for the current settings, with a preset that has night lights. */
    public EffectsScene loadEffects() {
        SceneSettings.planetKey = "planet14";
        SceneSettings.showRings = false; // no rings or belts: the effects draw without them
        SceneTextureLoader loader = assets.getSceneLoader();
        loader.loadSunTextures();
        loader.loadStripeParticle();
        loader.updateSkybox(settings);
        loader.updateTimeOfDayTextures(settings);
        loader.loadEffectAssets(settings);
        assets.getAssetManager().finishLoading();
        return this;
    }

    /** The last linked program that declares this uniform, with its draws. */
    public StandInGL.Program program(String uniform) {
        return gl.find(uniform);
    }

    /** The draws of one of the shared passes. */
    public List<StandInGL.Draw> draws(ShaderProgram pass) {
        return gl.program(pass.getHandle()).draws;
    }

    public StandInGL.Draw last(String uniform) {
        return last(gl.find(uniform).draws);
    }

    public StandInGL.Draw last(List<StandInGL.Draw> draws) {
        return draws.get(draws.size() - 1);
    }

    /** The texture a draw rendered into (its frame buffer's colour attachment). */
    public int target(StandInGL.Draw draw) {
        return colourTextures.getOrDefault(draw.framebuffer, 0);
    }

    /** Ends the wallpaper and puts back the settings the effect tests change. */
    @Override
    public void destroy() {
        super.destroy();
        SceneSettings.showAurora = SceneSettings.showAtmosphere = SceneSettings.enableClouds = SceneSettings.showGeysers = false;
        SceneSettings.nightGlow = SceneSettings.denseAtmosphere = false;
        SceneSettings.enableLightning = SceneSettings.showLensFlare = SceneSettings.showClouds = SceneSettings.useFrameTime = true;
        SceneSettings.planetKind = 1;
        SceneSettings.background = SceneSettings.backgroundRotationX = 0;
        SceneSettings.geyserParticles = 10;
        SceneSettings.planetKey = "earth";
    }
}
