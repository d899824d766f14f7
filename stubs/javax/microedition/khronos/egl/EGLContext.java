package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

/**
 * Stand-in for the device's EGL (the Android host's part), on the test class path before android-all:
 * Robolectric never loads javax.* into its sandbox, so the real class, whose EGLImpl needs native
 * code, can't be shadowed. It answers what libGDX's live wallpaper backend asks at start: one config
 * for its GL ES 2.0 check, no display (the backend's own GL thread then stops; the host drives the
 * renderer itself) and no current context.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(
            EGLContext.class.getClassLoader(), new Class<?>[] {EGL10.class}, (proxy, m, a) -> {
                switch (m.getName()) {
                    case "eglChooseConfig":
                        if (a[4] != null) ((int[]) a[4])[0] = 1;
                        return true;
                    case "eglGetDisplay": return EGL10.EGL_NO_DISPLAY;
                    case "eglGetCurrentContext": return EGL10.EGL_NO_CONTEXT;
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == a[0];
                    case "toString": return "StandInEGL10";
                }
                Class<?> r = m.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
