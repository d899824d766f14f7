package app.resources;

/**
 * Helper class to store resource Ids
 */
public final class ResourceIds {
    /**
     * Compile-time constants, so they can be used as switch case labels.
     */
    public static final int primaryId = 0x7f060000;
    public static final int secondaryId = 0x7f060001;
}
