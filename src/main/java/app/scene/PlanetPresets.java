package app.scene;

import com.badlogic.gdx.graphics.Color;

/**
 * The presets behind the settings screen's lists, one row per list entry (the row index is the
 * list value): the planet, its rings or asteroid belt, its satellite, the aurora type and the
 * atmosphere gradient. Each preset writes the SceneSettings fields that the settings screen shows
 * and that the renderers read, texture and model keys included. Colours are ARGB ints, sliders are
 * in the settings screen's slider units.
 */
public final class PlanetPresets {
    /** The planet's aurora (pref planetFeature); applyRenderFlags turns it on where the planet has one. */
    public static boolean auroraEnabled = false;
    public static int gradientIndex = 0;
    public static int auroraIndex = 1;
    /** The rings type: 0 none, 1 to 4 rings, 5 and 6 asteroid belts. */
    public static int ringsTypeIndex = 0;
    /** The satellite: 0 none. */
    public static int satelliteIndex = 36;

    // planet columns: KIND is SceneSettings.planetKind (1 = a world with a cloud layer, drawn as
    // EarthPlanet; 0 = a textured planet, 2 = a textured planet that evaporates); AURORA: the planet
    // has an aurora; NIGHT: lights on the night side, which glow; GEYSERS: ice geysers
    private static final int KIND = 0, AURORA = 1, AURORA_ON = 2, NIGHT = 3, GEYSERS = 4, ROTATION = 5,
            COLOR = 6, NIGHT_COLOR = 7, ATMOSPHERE = 8, DENSE = 9, GRADIENT = 10, ATMOSPHERE_COLOR = 11,
            AURORA_TYPE = 12, AURORA_SIZE = 13, CLOUDS = 14, CLOUD_VELOCITY = 15, CLOUD_COLOR = 16,
            LIGHTNINGS = 17, DYNAMIC_CLOUDS = 18, CLOUD_COVER = 19, CLOUD_TEXTURE = 20, RINGS = 21,
            SATELLITE = 22, STAR_COLOR = 23, STAR_SIZE = 24, BACKGROUND = 25, BACKGROUND_X = 26,
            BACKGROUND_Y = 27, BACKGROUND_COLOR = 28;
    private static final int[][] PLANETS = {
            { 1, 1, 1, 1, 0, 1, 0xFFFFFFFF, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 1, 1, 1, 1, 0xFF999999, 1, 0, 2, 4, 0, 1, 0xFFFFA666, 6, 1, 0, 0, 0xFFBFBFBF }, // 0 Habitable world 1
            { 1, 1, 0, 1, 0, 2, 0xFFF0F0F0, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 0, 2, 1, 2, 0xFF999999, 1, 0, 3, 2, 0, 8, 0xFFFFA666, 6, 4, 0, 40, 0xFFBFBFBF }, // 1 Habitable world 2
            { 1, 1, 1, 1, 0, 3, 0xFFE0E0E0, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 2, 3, 1, 3, 0xFF999999, 1, 0, 4, 3, 0, 15, 0xFFFFA666, 6, 7, 0, 80, 0xFFBFBFBF }, // 2 Habitable world 3
            { 1, 0, 0, 0, 0, 5, 0xFFFFFFFF, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 3, 1, 1, 1, 0xFF999999, 1, 0, 5, 5, 0, 22, 0xFFFFF2D9, 6, 10, 0, 120, 0xFFBFBFBF }, // 3 Habitable world 4
            { 1, 0, 0, 0, 0, 1, 0xFFF0F0F0, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 1, 2, 1, 2, 0xFF999999, 1, 1, 2, 1, 0, 29, 0xFFFFF2D9, 6, 13, 0, 160, 0xFFBFBFBF }, // 4 Habitable world 5
            { 1, 0, 0, 0, 0, 2, 0xFFE0E0E0, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 0, 3, 1, 3, 0xFF999999, 1, 0, 3, 4, 0, 36, 0xFFFFF2D9, 6, 16, 0, 200, 0xFFBFBFBF }, // 5 Habitable world 6
            { 1, 0, 0, 0, 0, 3, 0xFFFFFFFF, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 2, 1, 1, 1, 0xFF999999, 1, 0, 4, 2, 0, 7, 0xFFFF804C, 6, 19, 0, 240, 0xFFBFBFBF }, // 6 Habitable world 7
            { 1, 0, 0, 0, 0, 5, 0xFFF0F0F0, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 3, 2, 1, 2, 0xFF999999, 1, 0, 5, 3, 0, 14, 0xFFFF804C, 6, 2, 0, 280, 0xFFBFBFBF }, // 7 Habitable world 8
            { 1, 1, 1, 0, 0, 1, 0xFFE0E0E0, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 1, 3, 1, 3, 0xFF999999, 1, 0, 2, 5, 0, 21, 0xFFFF804C, 6, 5, 0, 320, 0xFFBFBFBF }, // 8 Habitable world 9
            { 1, 1, 0, 0, 0, 2, 0xFFFFFFFF, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 0, 1, 1, 1, 0xFF999999, 1, 1, 3, 1, 0, 28, 0xFFCCD9FF, 6, 8, 0, 0, 0xFFBFBFBF }, // 9 Habitable world 10
            { 1, 0, 0, 0, 0, 3, 0xFFF0F0F0, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 2, 2, 1, 2, 0xFF999999, 1, 0, 4, 4, 0, 35, 0xFFCCD9FF, 6, 11, 0, 40, 0xFFBFBFBF }, // 10 Habitable world 11
            { 1, 0, 0, 0, 0, 5, 0xFFE0E0E0, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 3, 3, 1, 3, 0xFF999999, 1, 0, 5, 2, 0, 6, 0xFFCCD9FF, 6, 14, 0, 80, 0xFFBFBFBF }, // 11 Habitable world 12
            { 1, 0, 0, 0, 0, 1, 0xFFFFFFFF, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 1, 1, 1, 1, 0xFF999999, 1, 0, 2, 3, 0, 5, 0xFFFFA666, 6, 17, 0, 120, 0xFFBFBFBF }, // 12 Habitable world 13
            { 1, 0, 0, 0, 0, 2, 0xFFF0F0F0, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 0, 2, 1, 2, 0xFF999999, 1, 0, 3, 5, 0, 20, 0xFFFFA666, 6, 20, 0, 160, 0xFFBFBFBF }, // 13 Habitable world 14
            { 1, 0, 0, 1, 0, 1, 0xFFFFFFFF, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 1, 2, 1, 1, 0xFF999999, 1, 0, 2, 4, 0, 36, 0xFFFFA666, 6, 5, 0, 0, 0xFFBFBFBF }, // 14 Habitable world 15
            { 1, 1, 0, 0, 0, 5, 0xFFFFFFFF, 0xFFFFD980, 1, 1, 0, 0xFF80BFFF, 3, 1, 1, 1, 0xFF999999, 1, 0, 5, 4, 0, 34, 0xFFFFF2D9, 6, 6, 0, 240, 0xFFBFBFBF }, // 15 Habitable world 16
            { 1, 0, 0, 0, 0, 1, 0xFFD9EBFF, 0xFFFFD980, 1, 1, 0, 0xFF73B2FF, 1, 1, 1, 1, 0xFFBFBFCC, 1, 0, 2, 4, 0, 5, 0xFFFFF2D9, 6, 9, 0, 280, 0xFFBFBFBF }, // 16 Ocean world 1
            { 1, 0, 0, 0, 0, 2, 0xFFCCDDF0, 0xFFFFD980, 1, 1, 0, 0xFF73B2FF, 0, 2, 1, 2, 0xFFBFBFCC, 1, 0, 3, 2, 0, 12, 0xFFFFF2D9, 6, 12, 0, 320, 0xFFBFBFBF }, // 17 Ocean world 2
            { 1, 1, 1, 0, 0, 3, 0xFFBFCEE0, 0xFFFFD980, 1, 1, 0, 0xFF73B2FF, 2, 3, 1, 3, 0xFFBFBFCC, 1, 0, 4, 3, 0, 19, 0xFFFF804C, 6, 15, 0, 0, 0xFFBFBFBF }, // 18 Ocean world 3
            { 1, 0, 0, 0, 0, 5, 0xFFD9EBFF, 0xFFFFD980, 1, 1, 0, 0xFF73B2FF, 3, 1, 1, 1, 0xFFBFBFCC, 1, 0, 5, 5, 0, 26, 0xFFFF804C, 6, 18, 0, 40, 0xFFBFBFBF }, // 19 Ocean world 4
            { 1, 1, 1, 1, 0, 1, 0xFFCCDDF0, 0xFFFFD980, 1, 1, 0, 0xFF73B2FF, 1, 2, 1, 2, 0xFFBFBFCC, 1, 1, 2, 1, 0, 33, 0xFFFF804C, 6, 1, 0, 80, 0xFFBFBFBF }, // 20 Ocean world 5
            { 1, 0, 0, 0, 0, 2, 0xFFBFCEE0, 0xFFFFD980, 1, 1, 0, 0xFF73B2FF, 0, 3, 1, 3, 0xFFBFBFCC, 1, 0, 3, 4, 0, 4, 0xFFCCD9FF, 6, 4, 0, 120, 0xFFBFBFBF }, // 21 Ocean world 6
            { 1, 0, 0, 0, 0, 3, 0xFFD9EBFF, 0xFFFFD980, 1, 1, 0, 0xFF73B2FF, 2, 1, 1, 1, 0xFFBFBFCC, 1, 0, 4, 2, 0, 11, 0xFFCCD9FF, 6, 7, 0, 160, 0xFFBFBFBF }, // 22 Ocean world 7
            { 1, 0, 0, 0, 0, 5, 0xFFCCDDF0, 0xFFFFD980, 1, 1, 0, 0xFF73B2FF, 3, 2, 1, 2, 0xFFBFBFCC, 1, 0, 5, 3, 0, 18, 0xFFCCD9FF, 6, 10, 0, 200, 0xFFBFBFBF }, // 23 Ocean world 8
            { 1, 0, 0, 0, 0, 1, 0xFFBFCEE0, 0xFFFFD980, 1, 1, 0, 0xFF73B2FF, 1, 3, 1, 3, 0xFFBFBFCC, 1, 0, 2, 5, 0, 25, 0xFFFFA666, 6, 13, 0, 240, 0xFFBFBFBF }, // 24 Ocean world 9
            { 1, 0, 0, 0, 0, 2, 0xFFD9EBFF, 0xFFFFD980, 1, 1, 0, 0xFF73B2FF, 0, 1, 1, 1, 0xFFBFBFCC, 1, 1, 3, 1, 0, 32, 0xFFFFA666, 6, 16, 0, 280, 0xFFBFBFBF }, // 25 Ocean world 10
            { 1, 0, 0, 0, 0, 1, 0xFFFFD9A6, 0xFFFFD980, 1, 1, 1, 0xFFFFCC99, 1, 1, 1, 1, 0xFFCCB28C, 0, 0, 2, 4, 0, 3, 0xFFFFA666, 6, 19, 0, 320, 0xFFBFBFBF }, // 26 Desert world 1
            { 1, 0, 0, 0, 0, 2, 0xFFF0CC9C, 0xFFFFD980, 1, 0, 2, 0xFFFFCC99, 0, 2, 1, 2, 0xFFCCB28C, 0, 0, 3, 2, 6, 0, 0xFFFFF2D9, 6, 2, 0, 0, 0xFFBFBFBF }, // 27 Desert world 2
            { 1, 0, 0, 0, 0, 3, 0xFFE0BF92, 0xFFFFD980, 1, 1, 3, 0xFFFFCC99, 2, 3, 0, 3, 0xFFCCB28C, 0, 0, 4, 3, 0, 17, 0xFFFFF2D9, 6, 5, 0, 40, 0xFFBFBFBF }, // 28 Desert world 3
            { 1, 0, 0, 0, 0, 5, 0xFFFFD9A6, 0xFFFFD980, 0, 0, 4, 0xFFFFCC99, 3, 1, 1, 1, 0xFFCCB28C, 0, 0, 5, 5, 0, 24, 0xFFFFF2D9, 6, 8, 0, 80, 0xFFBFBFBF }, // 29 Desert world 4
            { 1, 0, 0, 0, 0, 1, 0xFFF0CC9C, 0xFFFFD980, 1, 1, 1, 0xFFFFCC99, 1, 2, 1, 2, 0xFFCCB28C, 0, 1, 2, 1, 0, 31, 0xFFFF804C, 6, 11, 0, 120, 0xFFBFBFBF }, // 30 Desert world 5
            { 1, 1, 0, 1, 0, 2, 0xFFE0BF92, 0xFFFFD980, 1, 0, 2, 0xFFFFCC99, 0, 3, 0, 3, 0xFFCCB28C, 0, 0, 3, 4, 6, 0, 0xFFFF804C, 6, 14, 0, 160, 0xFFBFBFBF }, // 31 Desert world 6
            { 1, 0, 0, 0, 0, 3, 0xFFFFD9A6, 0xFFFFD980, 1, 1, 3, 0xFFFFCC99, 2, 1, 1, 1, 0xFFCCB28C, 0, 0, 4, 2, 0, 9, 0xFFFF804C, 6, 17, 0, 200, 0xFFBFBFBF }, // 32 Desert world 7
            { 1, 1, 0, 1, 0, 5, 0xFFF0CC9C, 0xFFFFD980, 0, 0, 4, 0xFFFFCC99, 3, 2, 1, 2, 0xFFCCB28C, 0, 0, 5, 3, 0, 16, 0xFFCCD9FF, 6, 20, 0, 240, 0xFFBFBFBF }, // 33 Desert world 8
            { 1, 1, 1, 0, 0, 1, 0xFFE0BF92, 0xFFFFD980, 1, 1, 1, 0xFFFFCC99, 1, 3, 0, 3, 0xFFCCB28C, 0, 0, 2, 5, 0, 23, 0xFFCCD9FF, 6, 3, 0, 280, 0xFFBFBFBF }, // 34 Desert world 9
            { 1, 0, 0, 0, 0, 2, 0xFFFFD9A6, 0xFFFFD980, 1, 0, 2, 0xFFFFCC99, 0, 1, 1, 1, 0xFFCCB28C, 0, 1, 3, 1, 6, 0, 0xFFCCD9FF, 6, 6, 0, 320, 0xFFBFBFBF }, // 35 Desert world 10
            { 1, 0, 0, 0, 0, 1, 0xFFE6F2FF, 0xFFFFD980, 1, 1, 0, 0xFFB2D9FF, 1, 1, 1, 1, 0xFFE6E6F2, 0, 0, 2, 4, 0, 1, 0xFFFFA666, 6, 9, 0, 0, 0xFFBFBFBF }, // 36 Ice world 1
            { 1, 1, 0, 0, 0, 2, 0xFFD8E4F0, 0xFFFFD980, 1, 0, 0, 0xFFB2D9FF, 0, 2, 1, 2, 0xFFE6E6F2, 0, 0, 3, 2, 0, 8, 0xFFFFA666, 6, 12, 0, 40, 0xFFBFBFBF }, // 37 Ice world 2
            { 1, 0, 0, 0, 0, 3, 0xFFCAD5E0, 0xFFFFD980, 1, 1, 0, 0xFFB2D9FF, 2, 3, 1, 3, 0xFFE6E6F2, 0, 0, 4, 3, 0, 15, 0xFFFFA666, 6, 15, 0, 80, 0xFFBFBFBF }, // 38 Ice world 3
            { 1, 1, 0, 1, 0, 5, 0xFFE6F2FF, 0xFF99CCFF, 1, 0, 0, 0xFFB2D9FF, 3, 1, 1, 1, 0xFFE6E6F2, 0, 0, 5, 5, 0, 22, 0xFFFFF2D9, 6, 18, 0, 120, 0xFFBFBFBF }, // 39 Ice world 4
            { 1, 1, 1, 1, 0, 1, 0xFFD8E4F0, 0xFF99CCFF, 1, 1, 0, 0xFFB2D9FF, 1, 2, 1, 2, 0xFFE6E6F2, 0, 1, 2, 1, 0, 29, 0xFFFFF2D9, 6, 1, 0, 160, 0xFFBFBFBF }, // 40 Ice world 5
            { 1, 0, 0, 1, 0, 2, 0xFFCAD5E0, 0xFF99CCFF, 1, 0, 0, 0xFFB2D9FF, 0, 3, 1, 3, 0xFFE6E6F2, 0, 0, 3, 4, 0, 36, 0xFFFFF2D9, 6, 4, 0, 200, 0xFFBFBFBF }, // 41 Ice world 6
            { 1, 0, 0, 0, 1, 3, 0xFFE6F2FF, 0xFFFFD980, 1, 1, 0, 0xFFB2D9FF, 2, 1, 1, 1, 0xFFE6E6F2, 0, 0, 4, 2, 0, 7, 0xFFFF804C, 6, 7, 0, 240, 0xFFBFBFBF }, // 42 Ice world 7
            { 1, 0, 0, 0, 1, 5, 0xFFD8E4F0, 0xFFFFD980, 1, 0, 0, 0xFFB2D9FF, 3, 2, 1, 2, 0xFFE6E6F2, 0, 0, 5, 3, 0, 14, 0xFFFF804C, 6, 10, 0, 280, 0xFFBFBFBF }, // 43 Ice world 8
            { 1, 0, 0, 0, 1, 1, 0xFFCAD5E0, 0xFFFFD980, 1, 1, 0, 0xFFB2D9FF, 1, 3, 1, 3, 0xFFE6E6F2, 0, 0, 2, 5, 0, 21, 0xFFFF804C, 6, 13, 0, 320, 0xFFBFBFBF }, // 44 Ice world 9
            { 1, 0, 0, 0, 1, 2, 0xFFE6F2FF, 0xFFFFD980, 1, 0, 0, 0xFFB2D9FF, 0, 1, 1, 1, 0xFFE6E6F2, 0, 1, 3, 1, 0, 28, 0xFFCCD9FF, 6, 16, 0, 0, 0xFFBFBFBF }, // 45 Ice world 10
            { 2, 0, 0, 0, 0, 1, 0xFFFF9966, 0xFFFFD980, 1, 1, 2, 0xFFFF8C59, 1, 1, 0, 1, 0xFF594C4C, 0, 0, 2, 4, 0, 35, 0xFFCCD9FF, 8, 19, 0, 40, 0xFFBFBFBF }, // 46 Volcanic world 1
            { 1, 0, 0, 0, 0, 2, 0xFFF09060, 0xFFFFD980, 1, 1, 2, 0xFFFF8C59, 0, 2, 1, 2, 0xFF594C4C, 1, 0, 3, 2, 6, 0, 0xFFCCD9FF, 8, 2, 0, 80, 0xFFBFBFBF }, // 47 Volcanic world 2
            { 1, 1, 1, 1, 0, 3, 0xFFE0875A, 0xFFFF7333, 1, 1, 2, 0xFFFF8C59, 2, 3, 1, 3, 0xFF594C4C, 1, 0, 4, 3, 0, 13, 0xFFFFA666, 8, 5, 0, 120, 0xFFBFBFBF }, // 48 Volcanic world 3
            { 1, 1, 0, 1, 0, 5, 0xFFFF9966, 0xFFFF7333, 1, 1, 2, 0xFFFF8C59, 3, 1, 1, 1, 0xFF594C4C, 1, 0, 5, 5, 0, 20, 0xFFFFA666, 8, 8, 0, 160, 0xFFBFBFBF }, // 49 Volcanic world 4
            { 1, 0, 0, 0, 0, 1, 0xFFF09060, 0xFFFFD980, 1, 1, 2, 0xFFFF8C59, 1, 2, 1, 2, 0xFF594C4C, 1, 1, 2, 1, 0, 27, 0xFFFFA666, 8, 11, 0, 200, 0xFFBFBFBF }, // 50 Volcanic world 5
            { 1, 0, 0, 0, 0, 2, 0xFFE0875A, 0xFFFFD980, 1, 1, 2, 0xFFFF8C59, 0, 3, 1, 3, 0xFF594C4C, 1, 0, 3, 4, 6, 0, 0xFFFFF2D9, 8, 14, 0, 240, 0xFFBFBFBF }, // 51 Volcanic world 6
            { 2, 0, 0, 0, 0, 1, 0xFFFFD999, 0xFFFFD980, 1, 1, 1, 0xFFFFD999, 1, 1, 0, 1, 0xFF999999, 0, 0, 2, 4, 1, 0, 0xFFFFF2D9, 6, 17, 0, 280, 0xFFBFBFBF }, // 52 Gas giant 1
            { 0, 1, 0, 0, 0, 2, 0xFFF0CC90, 0xFFFFD980, 1, 1, 3, 0xFFFFD999, 0, 2, 0, 2, 0xFF999999, 0, 0, 3, 2, 2, 0, 0xFFFFF2D9, 6, 20, 0, 320, 0xFFBFBFBF }, // 53 Gas giant 2
            { 0, 1, 1, 0, 0, 3, 0xFFE0BF87, 0xFFFFD980, 1, 1, 1, 0xFFFFD999, 2, 3, 0, 3, 0xFF999999, 0, 0, 4, 3, 3, 0, 0xFFFF804C, 6, 3, 0, 0, 0xFFBFBFBF }, // 54 Gas giant 3
            { 0, 1, 0, 0, 0, 5, 0xFFFFD999, 0xFFFFD980, 1, 1, 3, 0xFFFFD999, 3, 1, 0, 1, 0xFF999999, 0, 0, 5, 5, 4, 0, 0xFFFF804C, 6, 6, 0, 40, 0xFFBFBFBF }, // 55 Gas giant 4
            { 0, 1, 1, 0, 0, 1, 0xFFF0CC90, 0xFFFFD980, 1, 1, 1, 0xFFFFD999, 1, 2, 0, 2, 0xFF999999, 0, 0, 2, 1, 0, 33, 0xFFFF804C, 6, 9, 0, 80, 0xFFBFBFBF }, // 56 Gas giant 5
            { 0, 1, 0, 0, 0, 2, 0xFFE0BF87, 0xFFFFD980, 1, 1, 3, 0xFFFFD999, 0, 3, 0, 3, 0xFF999999, 0, 0, 3, 4, 1, 0, 0xFFCCD9FF, 6, 12, 0, 120, 0xFFBFBFBF }, // 57 Gas giant 6
            { 0, 1, 1, 0, 0, 3, 0xFFFFD999, 0xFFFFD980, 1, 1, 1, 0xFFFFD999, 2, 1, 0, 1, 0xFF999999, 0, 0, 4, 2, 2, 0, 0xFFCCD9FF, 6, 15, 0, 160, 0xFFBFBFBF }, // 58 Gas giant 7
            { 2, 0, 0, 0, 0, 5, 0xFFF0CC90, 0xFFFFD980, 1, 1, 3, 0xFFFFD999, 3, 2, 0, 2, 0xFF999999, 0, 0, 5, 3, 3, 0, 0xFFCCD9FF, 6, 18, 0, 200, 0xFFBFBFBF }, // 59 Gas giant 8
            { 0, 1, 1, 0, 0, 1, 0xFFE0BF87, 0xFFFFD980, 1, 1, 1, 0xFFFFD999, 1, 3, 0, 3, 0xFF999999, 0, 0, 2, 5, 4, 0, 0xFFFFA666, 6, 1, 0, 240, 0xFFBFBFBF }, // 60 Gas giant 9
            { 0, 1, 0, 0, 0, 2, 0xFFFFD999, 0xFFFFD980, 1, 1, 3, 0xFFFFD999, 0, 1, 0, 1, 0xFF999999, 0, 0, 3, 1, 0, 32, 0xFFFFA666, 6, 4, 0, 280, 0xFFBFBFBF }, // 61 Gas giant 10
            { 0, 1, 1, 0, 0, 1, 0xFF99D9FF, 0xFFFFD980, 1, 1, 1, 0xFF8CCCFF, 1, 1, 0, 1, 0xFF999999, 0, 0, 2, 4, 3, 0, 0xFFFFA666, 6, 7, 0, 320, 0xFFBFBFBF }, // 62 Ice giant 1
            { 0, 0, 0, 0, 0, 2, 0xFF90CCF0, 0xFFFFD980, 1, 1, 1, 0xFF8CCCFF, 0, 2, 0, 2, 0xFF999999, 0, 0, 3, 2, 0, 10, 0xFFFFF2D9, 6, 10, 0, 0, 0xFFBFBFBF }, // 63 Ice giant 2
            { 0, 0, 0, 0, 0, 3, 0xFF87BFE0, 0xFFFFD980, 1, 1, 1, 0xFF8CCCFF, 2, 3, 0, 3, 0xFF999999, 0, 0, 4, 3, 4, 0, 0xFFFFF2D9, 6, 13, 0, 40, 0xFFBFBFBF }, // 64 Ice giant 3
            { 0, 0, 0, 0, 0, 5, 0xFF99D9FF, 0xFFFFD980, 1, 1, 1, 0xFF8CCCFF, 3, 1, 0, 1, 0xFF999999, 0, 0, 5, 5, 3, 0, 0xFFFFF2D9, 6, 16, 0, 80, 0xFFBFBFBF }, // 65 Ice giant 4
            { 0, 1, 1, 0, 0, 1, 0xFF90CCF0, 0xFFFFD980, 1, 1, 1, 0xFF8CCCFF, 1, 2, 0, 2, 0xFF999999, 0, 0, 2, 1, 0, 31, 0xFFFF804C, 6, 19, 0, 120, 0xFFBFBFBF }, // 66 Ice giant 5
            { 0, 1, 0, 0, 0, 2, 0xFF87BFE0, 0xFFFFD980, 1, 1, 1, 0xFF8CCCFF, 0, 3, 0, 3, 0xFF999999, 0, 0, 3, 4, 4, 0, 0xFFFF804C, 6, 2, 0, 160, 0xFFBFBFBF }, // 67 Ice giant 6
    };

    // rings columns: shadow, vertex specular, diffuse light, rotation about x and z (degrees),
    // colour; SIZE is SceneSettings.ringsSize (scale ringsSize / 42.5); ADDITIVE blending, RELIEF
    // (a normal map made from the texture), OCCLUDES (the back ring hides the sun's flare);
    // belts: MODELS and TEXTURES count the asteroid models and textures
    private static final int SHADOW = 0, VERTEX = 1, DIFFUSE = 2, ROTATION_X = 3, ROTATION_Z = 4,
            RING_COLOR = 5, SIZE = 6, ADDITIVE = 7, RELIEF = 8, OCCLUDES = 9, MODELS = 10, TEXTURES = 11;
    private static final int[][] RINGS_TYPES = {
            { 1, 1, 1, 0, 0, 0xFFFFFFFF, 23, 1, 0, 1 }, // 0 None
            { 1, 1, 1, 10, 5, 0xFFF2E6D9, 26, 0, 1, 1 }, // 1 Broad bright rings
            { 1, 0, 1, -5, 0, 0xFFD9D9D9, 23, 0, 0, 1 }, // 2 Narrow rings
            { 0, 1, 0, 15, -10, 0xFFB3C6E6, 30, 1, 0, 0 }, // 3 Faint rings
            { 1, 1, 0, -20, 10, 0xFFC8A882, 20, 0, 1, 1 }, // 4 Dusty rings
            { 1, 0, 0, 5, 0, 0xFFA89C8C, 23, 0, 0, 1, 3, 1 }, // 5 Asteroid belt
            { 1, 0, 0, -10, 5, 0xFF8C8278, 28, 0, 0, 1, 3, 2 }, // 6 Dense asteroid belt
    };

    // satellite columns: size, distance, rotational velocity, orbital velocity, haze, colour
    private static final int SAT_SIZE = 0, DISTANCE = 1, SAT_ROTATION = 2, ORBIT = 3, HAZE = 4, SAT_COLOR = 5;
    private static final int[][] SATELLITES = {
            { 4, 10, 0, -3, 0, 0xFFFFA666 }, // 0 None
            { 2, 6, 0, -3, 0, 0xFF99948C }, // 1 Rocky moon 1
            { 4, 10, 5, 3, 0, 0xFF8E8A82 }, // 2 Rocky moon 2
            { 6, 14, -5, -5, 0, 0xFF847F79 }, // 3 Rocky moon 3
            { 8, 18, 10, 5, 0, 0xFF79756F }, // 4 Rocky moon 4
            { 9, 6, 0, -2, 1, 0xFF99948C }, // 5 Rocky moon 5
            { 10, 10, 5, 2, 0, 0xFF8E8A82 }, // 6 Rocky moon 6
            { 2, 14, -5, -3, 0, 0xFF847F79 }, // 7 Rocky moon 7
            { 4, 18, 10, 3, 0, 0xFF79756F }, // 8 Rocky moon 8
            { 6, 6, 0, -5, 0, 0xFF99948C }, // 9 Rocky moon 9
            { 8, 10, 5, 5, 0, 0xFF8E8A82 }, // 10 Rocky moon 10
            { 9, 14, -5, -2, 1, 0xFF847F79 }, // 11 Rocky moon 11
            { 10, 18, 10, 2, 0, 0xFF79756F }, // 12 Rocky moon 12
            { 2, 6, 0, -3, 0, 0xFFD9E6FF }, // 13 Icy moon 1
            { 4, 10, 5, 3, 0, 0xFFCAD5ED }, // 14 Icy moon 2
            { 6, 14, -5, -5, 0, 0xFFBAC5DB }, // 15 Icy moon 3
            { 8, 18, 10, 5, 0, 0xFFABB5C9 }, // 16 Icy moon 4
            { 9, 6, 0, -2, 1, 0xFFD9E6FF }, // 17 Icy moon 5
            { 10, 10, 5, 2, 0, 0xFFCAD5ED }, // 18 Icy moon 6
            { 2, 14, -5, -3, 0, 0xFFBAC5DB }, // 19 Icy moon 7
            { 4, 18, 10, 3, 0, 0xFFABB5C9 }, // 20 Icy moon 8
            { 6, 6, 0, -5, 0, 0xFFD9E6FF }, // 21 Icy moon 9
            { 8, 10, 5, 5, 0, 0xFFCAD5ED }, // 22 Icy moon 10
            { 9, 14, -5, -2, 1, 0xFFBAC5DB }, // 23 Icy moon 11
            { 10, 18, 10, 2, 0, 0xFFABB5C9 }, // 24 Icy moon 12
            { 1, 6, 0, -3, 0, 0xFF8C8073 }, // 25 Irregular moon 1
            { 2, 10, 5, 3, 0, 0xFF82776B }, // 26 Irregular moon 2
            { 3, 14, -5, -5, 0, 0xFF796E63 }, // 27 Irregular moon 3
            { 1, 18, 10, 5, 0, 0xFF6F655B }, // 28 Irregular moon 4
            { 2, 6, 0, -2, 0, 0xFF8C8073 }, // 29 Irregular moon 5
            { 3, 10, 5, 2, 0, 0xFF82776B }, // 30 Irregular moon 6
            { 2, 6, 0, -3, 0, 0xFFFFCC66 }, // 31 Volcanic moon 1
            { 4, 10, 5, 3, 0, 0xFFEDBE5F }, // 32 Volcanic moon 2
            { 6, 14, -5, -5, 0, 0xFFDBAF58 }, // 33 Volcanic moon 3
            { 8, 18, 10, 5, 0, 0xFFC9A151 }, // 34 Volcanic moon 4
            { 9, 6, 0, -2, 1, 0xFFFFCC66 }, // 35 Volcanic moon 5
            { 4, 10, 0, -3, 0, 0xFFFFA666 }, // 36 Volcanic moon 6
    };

    /** Atmosphere gradients: 0 is a plain colour (no texture), the others atmosphere/<key>.png. */
    private static final String[] GRADIENTS = { null, "gradient_blue", "gradient_sunset", "gradient_haze", "gradient_toxic" };
    /** Aurora types differ in colour: atmosphere/<key>.png; all share aurora_edge and aurora_bottom. */
    private static final String[] AURORA_GRADIENTS = { "aurora_green", "aurora_green_red", "aurora_red", "aurora_blue" };

    private PlanetPresets() {
    }

    private static Color color(int argb) {
        Color color = new Color();
        Color.argb8888ToColor(color, argb);
        return color;
    }

    /** Loads planet preset 0..67 (daytime_textures/planet<N>.jpg and its other textures). */
    public static void setupPlanet(int preset) {
        int[] p = PLANETS[preset];
        SceneSettings.planetKey = "planet" + preset;
        SceneSettings.planetKind = p[KIND];
        SceneSettings.nightGlow = p[NIGHT] == 1 || p[KIND] == 2;
        SceneSettings.showGeysers = p[GEYSERS] == 1;
        auroraEnabled = p[AURORA_ON] == 1;
        SceneSettings.planetRotationSpeed = 0.001f * p[ROTATION];
        SceneSettings.planetColor = color(p[COLOR]);
        SceneSettings.nightSideColor = color(p[NIGHT_COLOR]);
        SceneSettings.showAtmosphere = p[ATMOSPHERE] == 1;
        SceneSettings.denseAtmosphere = p[DENSE] == 1;
        applyGradient(p[GRADIENT], true);
        SceneSettings.atmosphereColor = color(p[ATMOSPHERE_COLOR]);
        setAuroraType(p[AURORA_TYPE]);
        SceneSettings.auroraSize = p[AURORA_SIZE];
        SceneSettings.enableClouds = p[CLOUDS] == 1;
        SceneSettings.cloudSpeed = 0.001f * p[CLOUD_VELOCITY];
        SceneSettings.cloudColor = color(p[CLOUD_COLOR]);
        SceneSettings.enableLightning = p[LIGHTNINGS] == 1;
        SceneSettings.dynamicCloudsMode = p[DYNAMIC_CLOUDS] == 1;
        SceneSettings.cloudCover = 0.2f + 0.1f * p[CLOUD_COVER];
        SceneSettings.cloudTexture = Integer.toString(p[CLOUD_TEXTURE]);
        ringsTypeIndex = p[RINGS];
        satelliteIndex = p[SATELLITE];
        SceneSettings.starColor = color(p[STAR_COLOR]);
        SceneSettings.starSize = 0.25f * p[STAR_SIZE];
        SceneSettings.background = p[BACKGROUND];
        SceneSettings.backgroundRotationX = p[BACKGROUND_X];
        SceneSettings.backgroundRotationY = p[BACKGROUND_Y];
        SceneSettings.backgroundColor = color(p[BACKGROUND_COLOR]);
    }

    /** The aurora shows when it is on and the planet has one. */
    public static void applyRenderFlags(int planet) {
        SceneSettings.showAurora = auroraEnabled && PLANETS[planet][AURORA] == 1;
    }

    /** Sets the atmosphere texture; select also records it as the chosen gradient. */
    public static void applyGradient(int gradient, boolean select) {
        SceneSettings.atmosphereGradient = GRADIENTS[gradient];
        if (select)
            gradientIndex = gradient;
    }

    public static void setAuroraType(int type) {
        auroraIndex = type;
        SceneSettings.auroraGradientKey = AURORA_GRADIENTS[type];
    }

    /**
     * The rings type. 0 turns the rings off; 1 to 4 draw the ring model with rings/rings<N>.png;
     * 5 and up draw an asteroid belt (models/asteroids/, asteroid_belt_textures/diffuse/).
     */
    public static void setRingsType(int type) {
        int[] r = RINGS_TYPES[type];
        ringsTypeIndex = type;
        if (type == 0)
            SceneSettings.showRings = false;
        SceneSettings.asteroidBelt = type >= 5;
        if (type >= 1 && type <= 4)
            SceneSettings.ringsKey = "rings" + type;
        if (type >= 5) {
            SceneSettings.asteroidModelCount = r[MODELS];
            SceneSettings.asteroidTextureCount = r[TEXTURES];
        }
        SceneSettings.ringsShadow = r[SHADOW] == 1;
        SceneSettings.ringsVertexSpecular = r[VERTEX] == 1;
        SceneSettings.ringsDiffuseLight = r[DIFFUSE] == 1;
        SceneSettings.ringsRotationX = r[ROTATION_X];
        SceneSettings.ringsRotationZ = r[ROTATION_Z];
        SceneSettings.ringColor = color(r[RING_COLOR]);
        SceneSettings.ringsSize = r[SIZE];
        SceneSettings.ringsAdditive = r[ADDITIVE] == 1;
        SceneSettings.ringsRelief = r[RELIEF] == 1;
        SceneSettings.ringsOccludeFlare = r[OCCLUDES] == 1;
    }

    /**
     * The satellite (0 = none): its textures and model are daytime_textures/moon<N>.jpg (and the
     * other texture folders) and models/satellites/moon<N>.g3db where one exists. Size, distance
     * and velocities are left in slider units, as the settings screen reads them back; reset()
     * scales the stored values.
     */
    public static void setSatellite(int satellite) {
        int[] s = SATELLITES[satellite];
        satelliteIndex = satellite;
        SceneSettings.showSatellite = satellite > 0;
        if (satellite > 0)
            SceneSettings.satelliteKey = "moon" + satellite;
        SceneSettings.satelliteSize = s[SAT_SIZE];
        SceneSettings.satelliteDistance = s[DISTANCE];
        SceneSettings.satelliteRotationSpeed = s[SAT_ROTATION] / 100f;
        SceneSettings.satelliteOrbitSpeed = s[ORBIT];
        SceneSettings.showSatelliteHaze = s[HAZE] == 1;
        SceneSettings.satelliteColor = color(s[SAT_COLOR]);
    }

    /** The star colour also lights the planet, the satellite and the atmosphere. */
    public static void updateDerivedValues() {
        SceneSettings.moonGlossColor = SceneSettings.starColor;
        SceneSettings.planetGlossColor = SceneSettings.starColor;
        SceneSettings.atmosphereSpecularColor = SceneSettings.starColor;
    }

    /** Only a world drawn with a cloud layer has clouds (and their lightning). */
    public static void applyPlanetLimits(int planet) {
        if (PLANETS[planet][KIND] != 1)
            SceneSettings.enableClouds = false;
    }
}
