package app.valralio.wallpaper;

/**
 * The attribute ids each preference widget reads from its XML. The longer lists begin with the two
 * entries of listAttributes.
 */
public final class AttributeIds {
    public static final int[] categoryAttributes = {
            0x7F020026,
    };
    public static final int[] listAttributes = {
            0x7F020008,
            0x7F020009,
    };
    public static final int[] groupListAttributes = {
            0x7F020008,
            0x7F020009,
            0x7F02000A,
            0x7F02000B,
            0x7F02000C,
    };
    public static final int[] imageListAttributes = {
            0x7F020008,
            0x7F020009,
            0x7F02000C,
    };
}
