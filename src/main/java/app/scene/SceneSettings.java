/*
 * Holds the scene's tunable parameters as public static, non-final fields with their defaults, so
 * drawing and setup code read and assign them directly with no instance to pass around. Nothing
 * here guards access across threads or reports changes, so a reader simply sees whatever value was
 * last stored. Every field is initialized in declaration order when the class is first used. Three
 * color fields alias the starColor object, so mutating that Color in place changes all four names
 * at once.
 */
package app.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

// Shared settings referenced by drawing and configuration routines
public class SceneSettings {
    public static float planetRotationSpeed = 0.01F;
    /**
     * The default is negative zero: it equals 0.0F under ==, but Float.compare ranks it below 0.0F
     * and 1 / -0.0F gives negative infinity, so code that divides by or sorts this value can see
     * the sign.
     */
    public static float cloudSpeed = -0.0F;
    /**
     * Both start at zero and nothing in this class advances them; they only change when other code
     * assigns new values.
     */
    public static float sceneTime = 0.0F;
    public static float sceneTimeStep = 0.0F;
    /**
     * Static initializers run in textual order, so this field must be declared before moonGlossColor,
     * planetGlossColor and atmosphereSpecularColor. Those three receive this same object.
     */
    public static Color starColor = new Color(0.95F, 0.5F, 0.29F, 1.0F);
    /**
     * One mutable Vector3 shared by every reader: calling set or add on it moves the position for
     * all of them, while assigning a new Vector3 changes only what later reads of the field
     * return.
     */
    public static Vector3 sunPosition = new Vector3(0.0F, 0.0F, 120.0F);
    public static float starSize = 3.5F;
    public static boolean showGodRays = true;
    public static boolean showLensFlare = true;
    public static boolean showClouds = true;
    public static boolean showSatellite = true;
    public static String satelliteKey = "io";
    public static int satelliteSize = 7;
    public static int satelliteStartAngle = 90;
    public static float satelliteOrbitSpeed = 0.0F;
    public static int satelliteDistance = 21;
    /**
     * This holds the object in starColor, not a copy. Assigning a new object to starColor later
     * leaves this field on the old one.
     */
    public static Color moonGlossColor = starColor;
    public static float asteroidGloss = 0.95F;
    public static float moonGlossSize = 18.0F;
    public static int moonGlossThreshold = 0;
    public static boolean moonBumpMap = true;
    public static int moonSpecType = 2;
    public static float satelliteRotationSpeed = -0.019F;
    public static boolean showSatelliteHaze = true;
    /**
     * Built as its own Color instance, unlike the gloss and specular colors, so editing its
     * components leaves starColor and its aliases untouched.
     */
    public static Color satelliteColor = new Color(0.57F, 0.41F, 0.32F, 1.0F);
    public static int planetKind = 1;
    public static String sphereModelPath = "models/sphere.g3db";
    public static String planetKey = "earth";
    public static Color nightSideColor = new Color(0.95F, 0.95F, 0.95F, 1.0F);
    /**
     * Every Color in this class has alpha 1.0, with components written as floats on the 0 to 1
     * scale that libGDX Color uses.
     */
    public static Color planetColor = new Color(0.99F, 0.99F, 0.099F, 1.0F);
    /**
     * This is the same object as starColor and moonGlossColor.
     */
    public static Color planetGlossColor = starColor;
    public static float planetGloss = 0.5F;
    public static float shininess = 32.0F;
    public static float glossSize = 32.0F;
    public static float atmosphereHeight = 5.0F;
    public static int planetGlossThreshold = 3;
    public static boolean useNormalMaps = true;
    public static int planetSpecType = 0;
    public static boolean truncateDiffuseLight = false;
    public static float fogDensity = 0.35F;
    public static boolean showHalo = true;
    public static float haloWidth = 0.1F;
    public static boolean showLabels = true;
    public static float gasGiantTimeScale = 0.02F;
    public static boolean enableClouds = false;
    /**
     * Stored as a String even though the default is a digit, so comparisons need equals, and
     * numeric use needs parsing, as Integer.parseInt("1") gives 1.
     */
    public static String cloudTexture = "1";
    public static boolean animateStaticClouds = false;
    /**
     * Dynamic clouds (pref enableDynamicCloudsMode): clouds drawn from the noise texture instead of
     * a static cloud texture.
     */
    public static boolean dynamicCloudsMode = false;
    public static boolean showGeyserGlow = false;
    public static float cloudTimeScale = 0.2F;
    public static float cloudCover = 0.35F;
    public static float cloudSoftness = 0.5F;
    public static Color cloudColor = new Color(0.6F, 0.6F, 0.6F, 1.0F);
    public static boolean enableLightning = true;
    public static boolean cloudShadows = true;
    public static boolean showAtmosphere = false;
    public static boolean denseAtmosphere = false;
    public static boolean gasGiantFog = false;
    public static int rainCount = 20;
    /**
     * The only field here whose default is null, so any code that reads it must allow for null
     * before calling methods on it.
     */
    public static String atmosphereGradient = null;
    /**
     * A separate Color from atmosphereSpecularColor, which aliases starColor, so in-place edits of
     * one do not reach the other.
     */
    public static Color atmosphereColor = new Color(0.025F, 0.05F, 0.1F, 1.0F);
    /**
     * This is the same object as starColor; see moonGlossColor.
     */
    public static Color atmosphereSpecularColor = starColor;
    public static String auroraModelPath = "models/aurora.g3db";
    public static String auroraColorModelPath = "models/auroraColor.g3db";
    public static String auroraEdgeKey = "aurora_edge";
    public static String auroraBottomKey = "aurora_bottom";
    public static boolean showAurora = false;
    public static int auroraSize = 2;
    public static String auroraGradientKey = "aurora_gradient";
    public static String ringsModelPath = "models/rings.g3db";
    public static String ringsShadowModelPath = "models/ringsShadow.g3db";
    public static boolean showRings = false;
    public static boolean asteroidBelt = true;
    public static String ringsKey = "rings61";
    public static int ringsRotationX = 0;
    public static int ringsRotationZ = 0;
    public static int ringsSize = 23;
    public static float ringsOrbitSpeed = 0.4F;
    public static Color ringColor = new Color(0.99F, 0.99F, 0.99F, 1.0F);
    public static boolean ringsDiffuseLight = true;
    public static boolean ringsRelief = false;
    public static boolean ringsVertexSpecular = false;
    public static boolean ringsAdditive = true;
    public static boolean ringsShadow = true;
    public static boolean ringsOccludeFlare = true;
    public static int particleLimit = 500;
    public static float particleSize = 0.05F;
    public static float particleSpread = 0.25F;
    public static float particleSpeed = 2.5F;
    public static int asteroidModelCount = 3;
    public static int asteroidTextureCount = 1;
    public static boolean nightGlow = false;
    public static boolean showRipple = true;
    public static float earthGlowIntensity = 0.6F;
    public static float earthGlowThreshold = 1.0F;
    public static String evaporationModelPath = "models/evaporation.g3db";
    public static boolean showEvaporationGlow = false;
    public static boolean showGeysers = false;
    public static String geyserModelPath = "models/geyser.g3db";
    public static int geyserParticles = 10;
    public static Color geyserColor = new Color(0.125F, 0.125F, 0.125F, 1.0F);
    public static String cloudNoiseKey = "cloud_dynamic_noise";
    public static String generalNoiseKey = "general_noise";
    public static boolean showShadows = true;
    public static boolean hyperSpeed = false;
    public static boolean hyperSpeedBlur = false;
    public static boolean hyperSpeedShake = false;
    public static int background = 0;
    public static Color backgroundColor = new Color(1.0F, 1.0F, 1.0F, 1.0F);
    public static int backgroundRotationX = 0;
    public static int backgroundRotationY = 0;
    public static boolean showHud = false;
    /**
     * An int, so if a frame interval is derived from it, the division must be floating: 1f / 30
     * gives about 0.0333, while 1 / 30 gives 0.
     */
    public static int fpsTarget = 30;
    public static boolean showFps = false;
    public static float timeScale = 2.0F;
    public static boolean useFrameTime = true;
    public static boolean shadersFromFiles = false;
    public static boolean compareNormalMaps = false;
    public static boolean skyboxFromFaces = false;
}
