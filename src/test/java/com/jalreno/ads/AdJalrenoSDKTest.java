/*
 * Checks AdJalrenoSDK.initialize end to end against the AdServer that AdServerTestBase starts on a
 * local port. Each test first shapes the server's settings or app registry, or the device's
 * network and meta-data. It then calls initialize on a host activity and runs the main looper
 * through waitFor until an answer arrives. Finally it asserts on what the server received and what
 * the SDK reports. Events turns IInitSDKEvents callbacks into strings, so the order and exact
 * count of reports are compared as one list.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import adserver.AdServer;

public class AdJalrenoSDKTest extends AdServerTestBase {

    /** Records what initialize reports. */
    static class Events implements IInitSDKEvents {
        /**
         * Reports are kept in call order, and tests compare the whole list, so a second or
         * duplicate callback fails the equality checks.
         */
        final List<String> reports = new ArrayList<>();

        @Override
        public void onError(String error) {
            reports.add("error: " + error);
        }

        @Override
        public void onSuccess() {
            reports.add("success");
        }
    }

    @Test
    public void initializeSendsInitWithThePackageAndAppliesTheAnswersFlags() throws Exception {
        // With displayVideos set to false, the answer should switch off videos only; banners and
        // interstitials stay available, as the asserts below check.
        server.settings.put("displayVideos", "false");
        Events events = new Events();
        AdJalrenoSDK.initialize(host(), false, events);
        // The answer arrives asynchronously, so the test waits on the first report rather than on
        // isSdkEnabled; this also lets error answers end the wait.
        waitFor("init's answer", () -> !events.reports.isEmpty());

        AdServer.Request init = server.await("init");
        assertEquals(app.getPackageName(), init.params.get("package"));
        assertEquals(TOKEN, init.token);
        assertEquals(List.of("success"), events.reports);
        assertTrue(AdJalrenoSDK.areBannersAvailable());
        assertTrue(AdJalrenoSDK.areInterstitialsAvailable());
        assertFalse(AdJalrenoSDK.areVideosAvailable());
    }

    @Test
    public void aCriticalErrorInTheAnswerStopsTheStart() throws Exception {
        // The token is registered under another package, so the answer is an error that names this
        // app's package, and the SDK stays disabled.
        server.apps.put(TOKEN, "com.example.other");
        Events events = new Events();
        AdJalrenoSDK.initialize(host(), false, events);
        waitFor("init's answer", () -> !events.reports.isEmpty());

        assertEquals(List.of("error: The app '" + app.getPackageName() + "' is not registered with this API token"), events.reports);
        assertFalse(AdHelper.isSdkEnabled());
        assertFalse(AdJalrenoSDK.areBannersAvailable());
    }

    @Test
    public void anUnauthorizedAnswerReportsItsReason() throws Exception {
        // With no apps registered, the token itself is unknown, so the error names the token
        // instead of the package.
        server.apps.clear();
        Events events = new Events();
        AdJalrenoSDK.initialize(host(), false, events);
        waitFor("init's answer", () -> !events.reports.isEmpty());

        assertEquals(List.of("error: The API token '" + TOKEN + "' is not registered"), events.reports);
        assertFalse(AdHelper.isSdkEnabled());
    }

    @Test
    public void withoutAnApiTokenTheSdkRefusesToStart() throws Exception {
        // Removing API_TOKEN before host() means initialize finds no token and throws at once,
        // with the SDK left disabled.
        metaData().remove("com.jalreno.ads.API_TOKEN");
        Activity activity = host();

        assertThrows(RuntimeException.class, () -> AdJalrenoSDK.initialize(activity, false));
        assertFalse(AdHelper.isSdkEnabled());
    }

    @Test
    public void offlineTheStartAndTheCallsMadeMeanwhileWaitForTheNetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The original NetworkInfo is kept so it can be restored below; until then there is no
        // active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdJalrenoSDK.initialize(host(), false);
        AdJalrenoSDK.requestVideo();
        // Twenty rounds of 100 ms looper time plus 50 ms real sleep give 2 s of clock and about 1
        // s of wall time, so a request sent early would have shown up.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(server.received.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restoring the network must release both the start and the video request queued behind
        // it; a single init shows that the start was not repeated while waiting.
        waitFor("the queued video request", () -> !server.received("video/request/v").isEmpty());
        assertEquals(1, server.received("init").size());
    }

    @Test
    public void afterTheTrackedActivityFinishesTheNextOneFetchesTheSettingsAgain() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        AdJalrenoSDK.initialize(first.get(), false);
        waitFor("the SDK to start", AdHelper::isSdkEnabled);
        // The setting is changed before the first activity ends, so only a fresh fetch of the
        // settings can make banners unavailable for the second activity.
        server.settings.put("displayBanners", "false");
        first.get().finish();
        // Destroying the activity that initialize was given turns the SDK off, as the next assert
        // checks.
        first.pause().stop().destroy();
        assertFalse(AdHelper.isSdkEnabled());

        Activity second = host();
        AdJalrenoSDK.initialize(second, false);
        // The second start must send reinit rather than a second init, carrying the new activity's
        // package.
        waitFor("reinit's settings", () -> AdHelper.isSdkEnabled() && !AdJalrenoSDK.areBannersAvailable());
        assertEquals(second.getPackageName(), server.await("reinit").params.get("package"));
        assertEquals(1, server.received("init").size());
    }
}
