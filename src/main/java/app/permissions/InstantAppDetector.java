package app.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import android.os.Build;

/**
 * Encapsulates logic to detect if an application is currently running as an instant app.
 */
public class InstantAppDetector {
    /**
     * Cached result of instant app detection.
     */
    private static Boolean cachedResult = null;

    /**
     * Cached app context on which {@link #cachedResult} is based.
     */
    private static Context appContext = null;

    /**
     * Returns {@code true} if the application is currently running as an instant app.
     */
    public static synchronized boolean isInstantApp(Context context) {
        // Reuse the cached result as long as the application context has not changed.
        Context newAppContext = context.getApplicationContext();
        // The cache is keyed on application-context identity; the synchronized method guards both
        // static fields.
        if (appContext != null && cachedResult != null && appContext == newAppContext) {
            return cachedResult;
        }

        // Cleared first, so an exception during detection never leaves an old result paired with
        // the old context.
        cachedResult = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pm = newAppContext.getPackageManager();
            cachedResult = pm.isInstantApp();
        } else {
            try {
                // Older platforms: check whether the instant apps runtime class can be loaded.
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedResult = true;
            } catch (ClassNotFoundException e) {
                // A missing class means not an instant app, and this false result is cached too.
                cachedResult = false;
            }
        }
        // Save the app context.
        appContext = newAppContext;

        return cachedResult;
    }
}
