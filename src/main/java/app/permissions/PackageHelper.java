/*
 * Wraps a Context and its PackageManager for permission checks and package lookups, so callers go
 * through one object. The lookups take a package name and pass NameNotFoundException through
 * unchanged. isCallerInstantApp works from the Binder calling UID. For this process it defers to
 * InstantAppDetector, which caches its answer per application context. For another UID on API 26
 * and up it asks the PackageManager by package name.
 */
package app.permissions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import android.util.Pair;

import android.os.Build;

/**
 * Helper used to retrieve information about the current process and packages.
 */
public class PackageHelper {
    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public int checkCallingOrSelfPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(String permission, String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags)
            throws NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel(String packageName) throws NameNotFoundException {
        return context.getPackageManager()
                .getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    /**
     * Fetches ApplicationInfo once, with flags 0, and reuses it for both the label and the icon,
     * so both come from the same lookup.
     */
    public Pair<CharSequence, Drawable> getApplicationLabelAndIcon(String packageName)
            throws NameNotFoundException {
        ApplicationInfo applicationInfo =
                context.getPackageManager().getApplicationInfo(packageName, 0);
        return Pair.create(context.getPackageManager().getApplicationLabel(applicationInfo),
                context.getPackageManager().getApplicationIcon(applicationInfo));
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // Outside an incoming binder transaction, getCallingUid returns this process's own UID, so
        // local calls take this branch.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            // The caller is this process itself.
            return InstantAppDetector.isInstantApp(context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // getNameForUid can return null for an unknown UID. That case, and any other caller
            // below API 26, falls through to false.
            String packageName =
                    context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return context.getPackageManager().isInstantApp(packageName);
            }
        }

        return false;
    }
}
