package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;

import com.jalreno.ads.AdJalrenoBanner;
import com.jalreno.ads.AdServerTestBase;

public class BannerAdsTest extends AdServerTestBase {

    private AdJalrenoBanner bannerInSlot(Activity activity) throws InterruptedException {
        FrameLayout slot = new FrameLayout(activity);
        slot.setId(View.generateViewId());
        activity.setContentView(slot);
        BannerAds.setup(activity, slot.getId(), true, false);
        AdJalrenoBanner banner = (AdJalrenoBanner) slot.getChildAt(0);
        String expected = server.baseUrl() + "banner/request?package=" + activity.getPackageName() + "&type=banner&";
        waitFor("the banner page", () -> String.valueOf(shadowOf(page(banner)).getLastLoadedUrl()).startsWith(expected));
        return banner;
    }

    private static WebView page(AdJalrenoBanner banner) {
        return (WebView) banner.getChildAt(0);
    }

    @Test
    public void theSettingsBannerLoadsTheBannerPageWithTheToken() throws Exception {
        Activity activity = host();
        AdJalrenoBanner banner = bannerInSlot(activity);

        assertEquals(TOKEN, shadowOf(page(banner)).getLastAdditionalHttpHeaders().get("API-TOKEN"));
        BannerAds.destroy(activity);
        assertNull(banner.getParent());
    }

    @Test
    public void aBannerPageWithNothingToShowCollapsesTheBanner() throws Exception {
        server.catalogue.clear();
        AdJalrenoBanner banner = bannerInSlot(host());
        finishLoading(page(banner));

        waitFor("the banner to collapse", () -> banner.getLayoutParams().height == 1);
    }
}
