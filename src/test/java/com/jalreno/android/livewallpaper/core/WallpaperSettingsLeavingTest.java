/*
 * Checks the settings screen's ad banner and how leaving the screen behaves. With ads on and an
 * interstitial loaded, back starts the ad activity, and the screen finishes only once that ad
 * finishes. Otherwise the screen finishes at once with a fade, and with ads on the banner is
 * removed from its slot. open records each controller in a shared list so the @After hook can
 * destroy every screen a test opened. The banner tests wait for the banner's WebView to request
 * its URL, then check the token header and the collapse when nothing is offered.
 */
package com.jalreno.android.livewallpaper.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.jalreno.ads.AdJalrenoActivity;
import com.jalreno.ads.AdServerTestBase;
import com.jalreno.android.livewallpapers.exoplanetslite.R;

/** The settings screen's banner and leaving the screen, with the ad SDK talking to the ad server stand-in. */
public class WallpaperSettingsLeavingTest extends AdServerTestBase {
    /**
     * Every controller built by open during a test; destroyScreens walks this list afterwards.
     */
    private final List<ActivityController<WallpaperSettings>> opened = new ArrayList<>();

    private WallpaperSettings open(boolean showAds) {
        ActivityController<WallpaperSettings> controller = Robolectric.buildActivity(WallpaperSettings.class);
        opened.add(controller);
        // showAds is set only after setup and focus, so the flag decides how leaving behaves, not
        // whether the banner is built.
        WallpaperSettings screen = controller.setup().windowFocusChanged(true).get();
        screen.showAds = showAds;
        // The pending transition is cleared here so that any fade_in/fade_out pair seen later can
        // only come from leaving.
        screen.overridePendingTransition(0, 0); // forget the fade in of onStart
        return screen;
    }

    /** The system destroys a finished screen: its banner's refresh timer stops with it. */
    @After
    public void destroyScreens() {
        for (ActivityController<WallpaperSettings> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** Back, as Activity.onBackPressed does on a device (Robolectric's skips the screen's own finish). */
    private static void back(WallpaperSettings screen) {
        screen.finishAfterTransition();
    }

    /**
     * The screen must be finishing and must have requested exactly fade_in for enter and fade_out
     * for exit.
     */
    private static void assertClosedWithTheFade(WallpaperSettings screen) {
        assertTrue(screen.isFinishing());
        assertEquals(android.R.anim.fade_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(android.R.anim.fade_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void withAnInterstitialReadyTheScreenClosesWhenTheAdCloses() throws Exception {
        WallpaperSettings screen = open(true);
        // Waits until the interstitial WebView exists and has requested the interstitial URL.
        // String.valueOf turns a missing URL into the text null instead of throwing.
        waitFor("the interstitial page", () -> interstitialPage() != null
                && String.valueOf(shadowOf(interstitialPage()).getLastLoadedUrl()).contains("interstitial/request"));
        finishLoading(interstitialPage());

        // With an interstitial ready, back does not finish the screen. It records a start of the
        // ad activity instead.
        back(screen);
        assertFalse(screen.isFinishing());
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdJalrenoActivity.class.getName(), shown.getComponent().getClassName());
        // Building the ad activity from the recorded intent shows it, after which the server must
        // receive an impression request with ad_type I.
        Activity ad = Robolectric.buildActivity(AdJalrenoActivity.class, shown).setup().get();
        assertEquals("I", server.await("register/impression").params.get("ad_type"));
        // The screen closes with the same fade as a plain back only once the ad finishes.
        ad.finish();
        assertClosedWithTheFade(screen);
    }

    @Test
    public void anInterstitialPageThatSendsNoCloseFlagIsShownToo() throws Exception {
        WallpaperSettings screen = open(true);
        waitFor("the interstitial page", () -> interstitialPage() != null
                && String.valueOf(shadowOf(interstitialPage()).getLastLoadedUrl()).contains("interstitial/request"));
        WebView page = interstitialPage();
        // Answers the page's JS alert with a package name only, through a JsResult whose receiver
        // ignores the reply. The interstitial must still count as ready and be shown on back.
        page.getWebChromeClient().onJsAlert(page, shadowOf(page).getLastLoadedUrl(), "com.example.orbit", new JsResult(result -> { }));

        back(screen);
        assertEquals(AdJalrenoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void elseTheScreenClosesAtOnce() throws Exception {
        WallpaperSettings noAds = open(false);
        ViewGroup slot = noAds.findViewById(R.id.adView);
        // The slot already holds the banner even with showAds false, because the banner is built
        // during setup, before the flag changes.
        assertEquals("the banner is set up either way", 1, slot.getChildCount());
        back(noAds);
        assertClosedWithTheFade(noAds);
        assertEquals("and kept: its slot goes with the screen", 1, slot.getChildCount());

        // With ads on but no interstitial loaded yet, back closes at once and removes the banner
        // view from its slot.
        WallpaperSettings nothingReady = open(true);
        back(nothingReady);
        assertClosedWithTheFade(nothingReady);
        assertEquals("the banner is taken down", 0, ((ViewGroup) nothingReady.findViewById(R.id.adView)).getChildCount());
    }

    /** The screen's banner page, once its banner/request is loaded. */
    private WebView bannerPage(WallpaperSettings screen) throws InterruptedException {
        // The slot's first child is the banner container, and the container's first child is its
        // WebView.
        ViewGroup banner = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.adView)).getChildAt(0);
        // The expected prefix ends at type=banner&, so any further query parameters after it are
        // accepted.
        String expected = server.baseUrl() + "banner/request?package=" + screen.getPackageName() + "&type=banner&";
        waitFor("the banner page", () -> String.valueOf(shadowOf((WebView) banner.getChildAt(0)).getLastLoadedUrl()).startsWith(expected));
        return (WebView) banner.getChildAt(0);
    }

    @Test
    public void theScreensBannerLoadsItsPageWithTheToken() throws Exception {
        WebView page = bannerPage(open(true));
        // The page load must have carried the base class's TOKEN in an API-TOKEN header.
        assertEquals(TOKEN, shadowOf(page).getLastAdditionalHttpHeaders().get("API-TOKEN"));
    }

    @Test
    public void aBannerPageWithNothingToShowCollapsesTheBanner() throws Exception {
        // With the server's catalogue cleared, the loaded banner page has nothing to show, and the
        // banner's layout height must drop to 1.
        server.catalogue.clear();
        WallpaperSettings screen = open(true);
        finishLoading(bannerPage(screen));
        View banner = ((ViewGroup) screen.findViewById(R.id.adView)).getChildAt(0);
        waitFor("the banner to collapse", () -> banner.getLayoutParams().height == 1);
    }
}
