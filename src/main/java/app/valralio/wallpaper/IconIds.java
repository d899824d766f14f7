package app.valralio.wallpaper;

/**
 * Fixed id lists grouped by length. The longer lists begin with the two entries of pairIconIds.
 */
public final class IconIds {
    public static final int[] singleIconIds = {
            0x7F020026,
    };
    public static final int[] pairIconIds = {
            0x7F020008,
            0x7F020009,
    };
    public static final int[] fiveIconIds = {
            0x7F020008,
            0x7F020009,
            0x7F02000A,
            0x7F02000B,
            0x7F02000C,
    };
    public static final int[] threeIconIds = {
            0x7F020008,
            0x7F020009,
            0x7F02000C,
    };
}
