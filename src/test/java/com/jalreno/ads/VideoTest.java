/*
 * Follows a video ad from requestVideo through the download, the end-card page and showVideo, to
 * the impression registered at the end. Events records the IVideoStateEvents callbacks onReady,
 * onFail and onInterrupted as strings. The SDK's VideoAd is read from sdk.videoController. Tests
 * wait until it is downloaded and has a WebView, then play the page with finishLoading so that
 * ready is reported. showVideo only leaves an AdJalrenoActivity intent on the host. Each test
 * builds that activity and calls the VideoView's prepared and completion listeners through its
 * shadow.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import adserver.AdServer;

public class VideoTest extends AdServerTestBase {

    /** Records what the video request reports. */
    static class Events implements IVideoStateEvents {
        final List<String> reports = new ArrayList<>();

        @Override
        public void onReady() {
            reports.add("ready");
        }

        @Override
        public void onFail(String error) {
            reports.add("fail: " + error);
        }

        @Override
        public void onInterrupted() {
            reports.add("interrupted");
        }
    }

    @Test
    public void aRequestedVideoIsDownloadedReportedReadyAndShown() throws Exception {
        Activity host = initializedHost();
        Events events = new Events();
        AdJalrenoSDK.requestVideo(events);
        VideoAd video = AdJalrenoSDK.sdk.videoController;
        // The test waits for both the file and the end card's WebView, since ready is checked only
        // after the page has been played.
        waitFor("the download and the end card", () -> video.downloaded && video.getWebView() != null);

        AdServer.Request request = server.await("video/request/v");
        assertEquals(app.getPackageName(), request.params.get("package"));
        // The video is stored as AdJalrenoData/video.mp4 under the cache directory and must not be
        // empty.
        File file = new File(video.getVideoPath());
        assertEquals(new File(app.getCacheDir(), "AdJalrenoData/video.mp4"), file);
        assertTrue(file.length() > 0);
        // The end card's URL names the advertised package taken from getAdPackage.
        assertTrue(shadowOf(video.getWebView()).getLastLoadedUrl().startsWith(server.baseUrl() + "video/request/i?packageAdv=" + video.getAdPackage()));
        finishLoading(video.getWebView());
        assertEquals(List.of("ready"), events.reports);

        assertTrue(AdJalrenoSDK.showVideo(() -> { }));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The intent carries type 1, and the activity plays the file at the same path.
        assertEquals(1, intent.getIntExtra("type", 0));
        AdJalrenoActivity ad = Robolectric.buildActivity(AdJalrenoActivity.class, intent).setup().get();
        assertEquals(file.getPath(), shadowOf(ad.videoView).getVideoPath());

        // The video's end fades out to its end card, which registers the video's impression.
        shadowOf(ad.videoView).getOnCompletionListener().onCompletion(null);
        waitFor("the end card", () -> video.getWebView().getParent() != null);
        // The player is dropped once the end card is attached; the impression that follows is of
        // type V.
        assertNull(ad.videoView);
        assertEquals("V", server.await("register/impression").params.get("ad_type"));
    }

    @Test
    public void theCountdownRingIsShownAgainWhenItsScreenPutsItBack() throws Exception {
        Activity host = initializedHost();
        AdJalrenoSDK.requestVideo(new Events());
        VideoAd video = AdJalrenoSDK.sdk.videoController;
        waitFor("the download and the end card", () -> video.downloaded && video.getWebView() != null);
        finishLoading(video.getWebView());
        assertTrue(AdJalrenoSDK.showVideo());
        AdJalrenoActivity ad = Robolectric.buildActivity(AdJalrenoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // A 10 s duration is set before the prepared callback, so the countdown ring has a length
        // to count down.
        shadowOf(ad.videoView).setDuration(10000);
        shadowOf(ad.videoView).getOnPreparedListener().onPrepared(null);

        ViewGroup layout = (ViewGroup) ad.videoView.getParent();
        // The countdown ring is the second child of the video's layout.
        CircleProgressView ring = (CircleProgressView) layout.getChildAt(1);
        // The ring is detached for 1 s of looper time and then attached again; afterwards its
        // drawable must still hold a bitmap that is not recycled.
        layout.removeView(ring);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout.addView(ring);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap shown = ((BitmapDrawable) ring.getDrawable()).getBitmap();
        assertTrue(shown != null && !shown.isRecycled());
    }

    @Test
    public void withNothingToAdvertiseTheRequestFailsAndNoVideoShows() throws Exception {
        // With an empty catalogue, the request fails with a message naming this app's package.
        server.catalogue.clear();
        initializedHost();
        Events events = new Events();
        AdJalrenoSDK.requestVideo(events);
        waitFor("the answer", () -> !events.reports.isEmpty());

        assertEquals(List.of("fail: No video for " + app.getPackageName()), events.reports);
        // After a failed request, showVideo returns false.
        assertFalse(AdJalrenoSDK.showVideo());
    }

    @Test
    public void afterAFailedDownloadTheSameAppsVideoIsDownloadedAgain() throws Exception {
        initializedHost();
        // The video's file can't be written: its name is taken by a folder.
        File blocked = new File(app.getCacheDir(), "AdJalrenoData/video.mp4");
        // mkdirs creates AdJalrenoData and a directory named video.mp4, which takes the file's
        // place.
        assertTrue(blocked.mkdirs());
        Events events = new Events();
        AdJalrenoSDK.requestVideo(events);
        waitFor("the failure", () -> !events.reports.isEmpty());
        assertTrue(events.reports.get(0).startsWith("fail: "));

        // Once the directory is gone, the second request for the same app must download again and
        // report ready.
        assertTrue(blocked.delete());
        Events retry = new Events();
        AdJalrenoSDK.requestVideo(retry);
        VideoAd video = AdJalrenoSDK.sdk.videoController;
        waitFor("the download and the end card", () -> video.downloaded && video.getWebView() != null);
        finishLoading(video.getWebView());
        assertEquals(List.of("ready"), retry.reports);
    }

    @Test
    public void inPersistentModeAVideoIsRequestedAtOnceAndAgainAfterEachShow() throws Exception {
        Activity host = initializedHost();
        // Persistent mode starts a request on its own, without a call to requestVideo.
        AdJalrenoSDK.setPersistentVideoRequestMode(true);
        VideoAd video = AdJalrenoSDK.sdk.videoController;
        waitFor("the download and the end card", () -> video.downloaded && video.getWebView() != null);
        finishLoading(video.getWebView());

        assertTrue(AdJalrenoSDK.showVideo());
        // Finishing the activity that showed the video must send a second video/request/v.
        Robolectric.buildActivity(AdJalrenoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get().finish();
        waitFor("the next video's request", () -> server.received("video/request/v").size() == 2);
    }
}
