/*
 * Declares what a hosting platform provides to the screen: preferences, localized text, triple-tap
 * handling, status bar offset, status text, control setup and a reset.
 */
package app.scene;

import com.badlogic.gdx.Preferences;

public interface PlatformHost {
    void reset();

    float[] getSensorOffset();

    Preferences getPreferences();

    String getLocalizedText(int id);

    boolean isTripleTapEnabled();

    void onTripleTap();

    void setupControls(boolean rebuild);

    PlatformType getPlatform();

    float getStatusBarOffset();

    String getName();

    void setStatus(String status);

    /**
     * The value that getPlatform returns.
     */
    public static enum PlatformType {
        Android,
        Desktop,
        iOS,
        WebGL,
        Unknown;

    }
}
