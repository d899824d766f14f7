/*
 * Builds one instance of every shared component when the class is first initialised, and hands
 * them out through static getters that all read the single INSTANCE. The constructor creates the
 * components one after another in a fixed order. The device information is picked from the running
 * SDK level, and the thread pool comes from ThreadPools.create(). No getter creates or replaces
 * anything, so every caller in the process sees the same objects. The fields are final, so they
 * never change after construction.
 */
package app.services;

import android.os.Build;

import com.google.android.gms.ads.internal.util.a0_2;
import com.google.android.gms.ads.internal.util.g0_2;
import com.google.android.gms.ads.internal.util.q_2;
import com.google.android.gms.internal.ads.a30;
import com.google.android.gms.internal.ads.be0;
import com.google.android.gms.internal.ads.er;
import com.google.android.gms.internal.ads.h00;
import com.google.android.gms.internal.ads.j90;
import com.google.android.gms.internal.ads.jl;
import com.google.android.gms.internal.ads.ki0;
import com.google.android.gms.internal.ads.mf0;
import com.google.android.gms.internal.ads.my1;
import com.google.android.gms.internal.ads.ny1;
import com.google.android.gms.internal.ads.t10;
import com.google.android.gms.internal.ads.tk0;
import com.google.android.gms.internal.ads.uj;
import com.google.android.gms.internal.ads.vf0;
import com.google.android.gms.internal.ads.wc0;
import com.google.android.gms.internal.ads.zl;

import components.AppSettings;
import components.Dispatcher;
import components.NetworkSettings;
import components.PropertyStore;
import components.Tracker;

import platform.DeviceInfo;
import platform.JsBridge;
import platform.ModelCache;
import platform.Timing;

import concurrency.ThreadPool;
import concurrency.ThreadPools;

/**
 * Holds one shared instance of each component, created once for the whole process.
 */
public final class ServiceLocator {
    /**
     * Created eagerly during static initialisation, which the JVM runs once per class loader. If
     * any constructor below throws, the class fails to initialise. The first access then fails
     * with ExceptionInInitializerError, and every later use of the class fails with
     * NoClassDefFoundError.
     */
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final AppSettings settings;
    private final NetworkSettings networkSettings;
    private final g0_2 utilityHelper;
    private final tk0 clientStore;
    private final DeviceInfo deviceInfo;
    private final uj adOverlay;
    private final be0 adRenderer;
    private final Timing timing;
    private final jl appCheck;
    private final ThreadPool threadPool;
    private final com.google.android.gms.ads.internal.b_2 mediaCache;
    private final er signalHandler;
    private final q_2 eventLogger;
    private final j90 loader;
    private final mf0 policyChecker;
    private final t10 viewabilityTracker;
    private final JsBridge jsBridge;
    private final PropertyStore propertyStore;
    private final Dispatcher dispatcher;
    private final Tracker tracker;
    private final a30 iconStore;
    private final ModelCache modelCache;
    private final ny1 scheduler;
    private final zl cookieJar;
    private final wc0 eventBus;
    private final a0_2 appStateMonitor;
    private final ki0 adHandler;
    private final vf0 logger;

    /**
     * Protected, so code in the same package or a subclass can build another instance. The static
     * getters read only INSTANCE, though, so such an instance is never returned by them. Each
     * field is assigned exactly once here, in the order written.
     */
    protected ServiceLocator() {
        settings = new AppSettings();
        networkSettings = new NetworkSettings();
        utilityHelper = new g0_2();
        clientStore = new tk0();
        // This is the only component whose choice depends on the device. The SDK level from
        // Build.VERSION.SDK_INT selects the DeviceInfo, and it stays fixed for the life of the
        // process.
        deviceInfo = DeviceInfo.forSdk(Build.VERSION.SDK_INT);
        adOverlay = new uj();
        adRenderer = new be0();
        timing = new Timing();
        appCheck = new jl();
        // Comes from the ThreadPools factory rather than a constructor. The same pool is shared by
        // every caller of getThreadPool.
        threadPool = ThreadPools.create();
        mediaCache = new com.google.android.gms.ads.internal.b_2();
        signalHandler = new er();
        eventLogger = new q_2();
        loader = new j90();
        new h00();
        policyChecker = new mf0();
        viewabilityTracker = new t10();
        propertyStore = new PropertyStore();
        jsBridge = new JsBridge();
        dispatcher = new Dispatcher();
        tracker = new Tracker();
        iconStore = new a30();
        modelCache = new ModelCache();
        scheduler = new my1();
        cookieJar = new zl();
        eventBus = new wc0();
        appStateMonitor = new a0_2();
        adHandler = new ki0();
        logger = new vf0();
    }

    /**
     * Each getter below returns the field of INSTANCE directly, with no copy and no lazy creation.
     * Repeated calls therefore give the same object. Calling any getter first triggers the
     * one-time construction above.
     */
    public static ki0 getAdHandler() {
        return INSTANCE.adHandler;
    }

    public static tk0 getClientStore() {
        return INSTANCE.clientStore;
    }

    public static ny1 getScheduler() {
        return INSTANCE.scheduler;
    }

    public static ThreadPool getThreadPool() {
        return INSTANCE.threadPool;
    }

    public static com.google.android.gms.ads.internal.b_2 getMediaCache() {
        return INSTANCE.mediaCache;
    }

    public static uj getAdOverlay() {
        return INSTANCE.adOverlay;
    }

    public static jl getAppCheck() {
        return INSTANCE.appCheck;
    }

    public static zl getCookieJar() {
        return INSTANCE.cookieJar;
    }

    public static er getSignalHandler() {
        return INSTANCE.signalHandler;
    }

    public static t10 getViewabilityTracker() {
        return INSTANCE.viewabilityTracker;
    }

    public static a30 getIconStore() {
        return INSTANCE.iconStore;
    }

    public static AppSettings getSettings() {
        return INSTANCE.settings;
    }

    public static NetworkSettings getNetworkSettings() {
        return INSTANCE.networkSettings;
    }

    public static PropertyStore getPropertyStore() {
        return INSTANCE.propertyStore;
    }

    public static Dispatcher getDispatcher() {
        return INSTANCE.dispatcher;
    }

    public static Tracker getTracker() {
        return INSTANCE.tracker;
    }

    public static j90 getLoader() {
        return INSTANCE.loader;
    }

    public static wc0 getEventBus() {
        return INSTANCE.eventBus;
    }

    public static be0 getAdRenderer() {
        return INSTANCE.adRenderer;
    }

    public static g0_2 getUtilityHelper() {
        return INSTANCE.utilityHelper;
    }

    public static DeviceInfo getDeviceInfo() {
        return INSTANCE.deviceInfo;
    }

    public static Timing getTiming() {
        return INSTANCE.timing;
    }

    public static q_2 getEventLogger() {
        return INSTANCE.eventLogger;
    }

    public static JsBridge getJsBridge() {
        return INSTANCE.jsBridge;
    }

    public static ModelCache getModelCache() {
        return INSTANCE.modelCache;
    }

    public static a0_2 getAppStateMonitor() {
        return INSTANCE.appStateMonitor;
    }

    public static mf0 getPolicyChecker() {
        return INSTANCE.policyChecker;
    }

    public static vf0 getLogger() {
        return INSTANCE.logger;
    }
}
