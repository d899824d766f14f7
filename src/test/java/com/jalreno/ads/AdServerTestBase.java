package com.jalreno.ads;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import adserver.AdServer;

/**
 * Starts the ad server stand-in on a free local port and points the app's manifest meta-data at it;
 * puts the SDK's static state back to a fresh process's.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdServerTestBase {
    protected static final String TOKEN = "stand-in-token";

    protected AdServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = new AdServer(0);
        server.apps.put(TOKEN, app.getPackageName());
        server.start();
        metaData().putString("com.jalreno.ads.BASE_URL", server.baseUrl());
        // The video unit wants 25 MiB free in the cache.
        ShadowStatFs.registerStats(app.getCacheDir(), 100_000, 100_000, 100_000);
    }

    @After
    public void stopServer() throws Exception {
        if (AdJalrenoSDK.sdk != null) {
            AdJalrenoSDK.sdk.shutdown();
        }
        freshProcess();
        server.stop();
    }

    /** The SDK's static state as a new process has it (Robolectric keeps statics between tests). */
    private static void freshProcess() throws Exception {
        AdJalrenoSDK.sdk = null;
        AdJalrenoManager.instance = null;
        AdJalrenoManager.activeManager = null;
        AdJalrenoManager.initialized = false;
        AdJalrenoManager.paused = false;
        AdJalrenoManager.productionMode = false;
        AdJalrenoManager.unregistered = false;
        AdJalrenoManager.installDetectionMode = 0;
        AdJalrenoManager.timeOffset = 0;
        AdJalrenoManager.installReferrerReceiver = null;
        Field shutdown = AdJalrenoManager.class.getDeclaredField("shutdown");
        shutdown.setAccessible(true);
        shutdown.setBoolean(null, false);
        InterstitialAd.setEnabled(false);
        AdJalrenoActivity.pendingCallback = null;
    }

    /** The application's manifest meta-data, as the package manager hands it out. */
    protected Bundle metaData() throws Exception {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** A resumed activity with window focus. */
    protected static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
    }

    /** A host activity with the SDK started on it and its init answered. */
    protected Activity initializedHost() throws InterruptedException {
        Activity activity = host();
        AdJalrenoSDK.initialize(activity, false);
        waitFor("the SDK to start", AdHelper::isSdkEnabled);
        return activity;
    }

    /** The interstitial unit's page, once it is requested. */
    protected static WebView interstitialPage() {
        return AdJalrenoSDK.sdk == null ? null : AdJalrenoSDK.sdk.interstitialManager.getWebView();
    }

    /**
     * Robolectric's WebView fetches nothing and runs no script: this plays the page. It tells the
     * client the page (fetched from the stand-in) finished, and answers a javascript:alert(f())
     * the SDK then sends with what the page's f returns.
     */
    protected void finishLoading(WebView page) throws Exception {
        String url = shadowOf(page).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("API-TOKEN", TOKEN);
        String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        page.getWebViewClient().onPageFinished(page, url);
        Matcher asked = Pattern.compile("javascript:alert\\((\\w+)\\(\\)\\)").matcher(shadowOf(page).getLastLoadedUrl());
        if (asked.matches()) {
            Matcher function = Pattern.compile("function " + asked.group(1) + "\\(\\)\\{return '?([^'}]*)").matcher(html);
            assertTrue(asked.group(1) + " in " + html, function.find());
            page.getWebChromeClient().onJsAlert(page, url, function.group(1), new JsResult(result -> { }));
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 15 s. */
    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; the server received " + server.received);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
