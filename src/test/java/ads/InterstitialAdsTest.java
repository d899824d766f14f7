package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.jalreno.ads.AdJalrenoActivity;
import com.jalreno.ads.AdServerTestBase;

import adserver.AdServer;

public class InterstitialAdsTest extends AdServerTestBase {

    @Test
    public void finishingWithAnAdShowsTheInterstitialAndItsCloseRunsTheCallback() throws Exception {
        Activity settings = host();
        InterstitialAds.load(settings);
        String expected = server.baseUrl() + "interstitial/request?package=" + settings.getPackageName() + "&";
        waitFor("the interstitial page", () -> interstitialPage() != null
                && String.valueOf(shadowOf(interstitialPage()).getLastLoadedUrl()).startsWith(expected));
        finishLoading(interstitialPage());

        List<String> closes = new ArrayList<>();
        assertTrue(InterstitialAds.show(() -> closes.add("closed")));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AdJalrenoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("type", 0));

        Activity ad = Robolectric.buildActivity(AdJalrenoActivity.class, intent).setup().get();
        AdServer.Request impression = server.await("register/impression");
        assertEquals("I", impression.params.get("ad_type"));
        assertTrue(server.catalogue.contains(impression.params.get("package_adv")));
        ad.finish();
        assertEquals(List.of("closed"), closes);
    }

    @Test
    public void withNoReadyInterstitialShowReturnsFalse() throws Exception {
        Activity settings = initializedHost();
        InterstitialAds.load(settings);

        assertFalse(InterstitialAds.show(() -> { }));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
