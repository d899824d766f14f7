/*
 * Drives the offerwall in three forms against the AdServer. The first is the full-screen list that
 * showOfferwall opens in an AdJalrenoActivity. The second is the hidden drawer that
 * embedHiddenOfferwall adds to a host's content. The third is the set of ad rows that
 * OfferwallAdapter mixes into an app's own list. showOfferwall only leaves an intent on the host,
 * so each test builds the activity from that intent and waits on the main looper for the list to
 * fill from offerwall/request. Drawer tests send MotionEvents straight to SlideDrawer and read its
 * offset, dragging and animator fields; findList walks a view tree to reach a ListView.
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
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import adserver.AdServer;

public class OfferwallTest extends AdServerTestBase {

    @Test
    public void theOfferwallListsTheServersAppsAndAClickOpensTheMarketWithTheReferrer() throws Exception {
        Activity host = initializedHost();
        assertTrue(AdJalrenoSDK.showOfferwall("Top picks"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The intent carries type 3 and the title upper-cased from "Top picks".
        assertEquals(3, intent.getIntExtra("type", 0));
        assertEquals("TOP PICKS", intent.getStringExtra("title"));

        Activity offerwall = Robolectric.buildActivity(AdJalrenoActivity.class, intent).setup().windowFocusChanged(true).get();
        ListView list = findList(offerwall.getWindow().getDecorView());
        // The adapter is null until the list arrives, so that is checked before the count of
        // three.
        waitFor("the offerwall items", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The loading page fades out and leaves the list's container.
        waitFor("the loading page to go", () -> ((ViewGroup) list.getParent()).getChildCount() == 1);
        HashMap first = (HashMap) list.getAdapter().getItem(0);
        assertEquals("com.example.orbit", first.get("package"));

        // getView builds a fresh row to pass as the clicked view. The click must register with the
        // server and then start a market page.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        waitFor("the click's market page", () -> shadowOf(offerwall).peekNextStartedActivity() != null);
        AdServer.Request click = server.await("register/click");
        assertEquals("com.example.orbit", click.params.get("package_adv"));
        assertEquals(app.getPackageName(), click.params.get("package_pub"));
        assertEquals("O", click.params.get("ad_type"));
        String market = shadowOf(offerwall).getNextStartedActivity().getDataString();
        // The referrer is URL-encoded inside the market URI, so = becomes %3D and & becomes %26.
        // The date value changes from run to run, so only the prefix is compared.
        assertTrue(market, market.startsWith("market://details?id=com.example.orbit&referrer=utm_source%3D" + app.getPackageName()
                + "%26utm_medium%3DO%26anid%3Dadnolesh%26date%3D"));
    }

    @Test
    public void aRowsDescriptionRefitsToANewMaximumTextSize() throws Exception {
        Activity host = initializedHost();
        AdJalrenoSDK.showOfferwall("");
        Activity offerwall = Robolectric.buildActivity(AdJalrenoActivity.class, shadowOf(host).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        ListView list = findList(offerwall.getWindow().getDecorView());
        // The test waits until three rows exist and no layout is pending, so each description has
        // been fitted before its size is read.
        waitFor("the rows", () -> list.getChildCount() == 3 && !list.isLayoutRequested());
        AutoSizeTextView desc = list.getChildAt(0).findViewById(4);
        assertTrue(desc.getTextSize() > 20);

        // Lowering the cap below the fitted size must trigger a new fit; the wait lets that layout
        // run before the size is checked against 20.
        desc.setMaxTextSize(20);
        waitFor("the layout", () -> !desc.isLayoutRequested());
        assertTrue(desc.getTextSize() <= 20);
    }

    @Test
    public void whenTheServerRefusesTheListTheOfferwallClosesAndRunsItsCallback() throws Exception {
        Activity host = initializedHost();
        List<String> closes = new ArrayList<>();
        AdJalrenoSDK.showOfferwall("", () -> closes.add("closed"));
        // The registry is cleared after showOfferwall but before the activity is built, so only
        // the activity's own list request is refused.
        server.apps.clear();
        Activity offerwall = Robolectric.buildActivity(AdJalrenoActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();

        // A single offerwall/request shows that the refusal is not retried, and the close callback
        // runs exactly once.
        waitFor("the offerwall to close", offerwall::isFinishing);
        assertEquals(1, server.received("offerwall/request").size());
        assertEquals(List.of("closed"), closes);
    }

    @Test
    public void theHiddenOfferwallIsEmbeddedAndOpenedWithItsList() throws Exception {
        Activity host = initializedHost();
        // The host gets an empty FrameLayout as content before the drawer is embedded.
        host.setContentView(new android.widget.FrameLayout(host));
        AdJalrenoSDK.embedHiddenOfferwall(host);
        waitFor("the drawer", () -> AdJalrenoSDK.sdk.currentDrawer != null);
        assertFalse(AdJalrenoSDK.isHiddenOfferwallOpened());

        // Opening through the state call also fills the drawer's list, which is awaited below.
        AdJalrenoSDK.hiddenOfferwallSetState(true, false);
        assertTrue(AdJalrenoSDK.isHiddenOfferwallOpened());
        ListView list = findList(AdJalrenoSDK.sdk.currentDrawer);
        waitFor("the drawer's items", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    @Test
    public void aFastDragThatOpensTheDrawerFullyLeavesItOpen() throws Exception {
        SlideDrawer drawer = embeddedDrawer();
        int y = drawer.getCenterY();
        // x moves 8 px per ms, from 10 to 490 over 60 ms; the drawer already counts as opened
        // before the finger lifts.
        touch(drawer, MotionEvent.ACTION_DOWN, 0, 10, y);
        for (int t = 10; t <= 60; t += 10) {
            touch(drawer, MotionEvent.ACTION_MOVE, t, 10 + t * 8, y);
        }
        assertTrue(drawer.isOpened());
        // After the up event at 570, the drawer settles (animator becomes null) and must still be
        // open.
        touch(drawer, MotionEvent.ACTION_UP, 70, 570, y);
        waitFor("the drawer to settle", () -> drawer.animator == null);

        assertTrue(AdJalrenoSDK.isHiddenOfferwallOpened());
    }

    @Test
    public void aDragThatTheSystemCancelsSettlesTheDrawer() throws Exception {
        SlideDrawer drawer = embeddedDrawer();
        int y = drawer.getCenterY();
        touch(drawer, MotionEvent.ACTION_DOWN, 0, 10, y);
        // Two 50 px moves spread over a full second are slow. The drawer's offset reads 50 after
        // them.
        touch(drawer, MotionEvent.ACTION_MOVE, 500, 60, y);
        touch(drawer, MotionEvent.ACTION_MOVE, 1000, 110, y);
        assertEquals(50, drawer.offset);
        // A cancel instead of an up must still animate the drawer back to offset 0 and clear
        // dragging.
        touch(drawer, MotionEvent.ACTION_CANCEL, 1500, 110, y);
        waitFor("the drawer to settle", () -> drawer.animator == null);

        assertEquals(0, drawer.offset);
        assertFalse(drawer.dragging);
    }

    @Test
    public void whileTheHandleSlidesInEachDrawShowsItAtTheAnimatedOffset() throws Exception {
        SlideDrawer drawer = embeddedDrawer();
        // A negative handleOffset means the handle is still sliding in; the paused choreographer
        // in embeddedDrawer keeps it there.
        assertTrue(drawer.handleOffset < 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        drawer.draw(canvas);
        drawer.draw(canvas);

        // After the draws, the handle view's x must equal handleOffset exactly (delta 0).
        assertEquals(drawer.handleOffset, drawer.getHandleView().getX(), 0);
    }

    @Test
    public void aWrappedListGetsAnAdRowPerEightOfItsItems() throws Exception {
        Activity host = initializedHost();
        ListView list = new ListView(host);
        host.setContentView(list);
        List<String> items = new ArrayList<>();
        // Twenty items get one ad row per eight, which is two rows. The wrapped count becomes 22,
        // and the request asks for count 2.
        for (int i = 0; i < 20; i++) {
            items.add("item " + i);
        }
        OfferwallAdapter wrapped = OfferwallAdapter.wrapListAdapter(host, new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, items), list);
        list.setAdapter(wrapped);
        waitFor("the ad rows", () -> wrapped.getCount() == 22);

        assertEquals("2", server.await("offerwall/request").params.get("count"));
        // Ad rows sit at positions 6 and 13 and return null; for example, item 6 moves to position
        // 7 and item 19 to position 21.
        assertNull(wrapped.getItem(6));
        assertEquals("item 6", wrapped.getItem(7));
        assertNull(wrapped.getItem(13));
        assertEquals("item 19", wrapped.getItem(21));
    }

    private SlideDrawer embeddedDrawer() throws Exception {
        Activity host = initializedHost();
        host.setContentView(new android.widget.FrameLayout(host));
        // Frames follow the clock, so the handle's slide-in runs over the waits below.
        ShadowChoreographer.setPaused(true);
        AdJalrenoSDK.embedHiddenOfferwall(host);
        // A width above zero means the drawer has been laid out, which getCenterY and the touch
        // coordinates depend on.
        waitFor("the drawer", () -> AdJalrenoSDK.sdk.currentDrawer != null && AdJalrenoSDK.sdk.currentDrawer.getWidth() > 0);
        return AdJalrenoSDK.sdk.currentDrawer;
    }

    private static void touch(SlideDrawer drawer, int action, long time, float x, float y) {
        // Every event shares down time 0, so the time argument is the time since the drag began;
        // each event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        drawer.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Searches depth-first and returns the first ListView found, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
