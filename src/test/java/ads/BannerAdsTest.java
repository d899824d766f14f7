package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;

import com.jalreno.ads.AdJalrenoBanner;
import com.jalreno.ads.AdServerTestBase;

public class BannerAdsTest extends AdServerTestBase {

    @Test
    public void theSettingsBannerLoadsTheBannerPageWithTheToken() throws Exception {
        Activity activity = host();
        FrameLayout slot = new FrameLayout(activity);
        slot.setId(View.generateViewId());
        activity.setContentView(slot);

        BannerAds.setup(activity, slot.getId(), true, false);
        AdJalrenoBanner banner = (AdJalrenoBanner) slot.getChildAt(0);
        WebView page = (WebView) banner.getChildAt(0);
        String expected = server.baseUrl() + "banner/request?package=" + activity.getPackageName() + "&type=banner&";
        waitFor("the banner page", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(expected));

        assertEquals(TOKEN, shadowOf(page).getLastAdditionalHttpHeaders().get("API-TOKEN"));
        BannerAds.destroy(activity);
        assertEquals(0, slot.getChildCount());
    }
}
