/*
 * Wraps an application's list adapter and interleaves offerwall ad rows, served by an inner
 * OfferwallListAdapter, among the user's rows. computeAdCount gives one ad per eight user rows, at
 * least one and at most maxAdCount, and recalculateAdPositions spreads those ads evenly. getItem
 * and getView map a list position back to a user position by counting the ads before it. Static
 * fields hold the shared look, set through the color and layout setters. Ads come from cached
 * offerwallAdapterItems or a fresh request, with results posted to the manager's handler. A timer
 * runs OfferwallVisibilityTask every second.
 */
package com.jalreno.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;

/**
 * An adapter class used to import offerwalls into the application's list.
 */
public class OfferwallAdapter extends BaseAdapter {
    /**
     * Colors are ARGB ints: -1 is white and 0 is transparent. The custom resource ids stay -1
     * until customizeAdUnits sets them.
     */
    static int headerBackgroundTopColor = -10395039;
    static int headerBackgroundBottomColor = -15527149;
    static int headerTitleColor = -1;
    static int headerCloseButtonColor = -1;
    static int backgroundColor = 0;
    static int customLayoutId = -1;
    static int customImageId = -1;
    static int customTitleId = -1;
    static int customDescriptionId = -1;
    static int handleArrowColor = -1;
    static int handleColor = -3355444;
    static int descriptionColor = Color.parseColor("#888888");
    static int titleColor = Color.parseColor("#252525");
    private final static int itemsPerAd = 8;
    private BaseAdapter originalAdapter;
    private Context context;
    private int originalCount;
    int adCount;
    /**
     * Ascending list positions of the ad rows, rebuilt by recalculateAdPositions. indexOf gives
     * the matching row in adAdapter, and contains autoboxes the int position.
     */
    private ArrayList adPositions;
    OfferwallListAdapter adAdapter;
    Timer refreshTimer;
    int maxAdCount;
    boolean loadRequested;
    AbsListView listView;

    /**
     * Wraps a list adapter and interleaves ad rows with the user rows. Only the application
     * context is kept as a field, while OfferwallListAdapter receives the context exactly as passed.
     */
    private OfferwallAdapter(Context context, BaseAdapter baseAdapter, AbsListView listView) {
        super();

        this.context = context.getApplicationContext();
        originalAdapter = baseAdapter;
        this.listView = listView;
        this.loadRequested = false;
        this.maxAdCount = 10;

        listView.addOnAttachStateChangeListener(new OfferwallAttachListener(this));
        // originalCount is a snapshot refreshed in notifyDataSetChanged, while getCount reads the
        // wrapped adapter each time.
        originalCount = originalAdapter.getCount();
        // adCount starts at zero, so until it changes, getCount equals the user count and every
        // position is a user row.
        adCount = 0;
        adPositions = new ArrayList();
        adAdapter = new OfferwallListAdapter(context, new ArrayList(), true);

        if (AdHelper.isSdkEnabled()) {
            startRefreshTimer();
        } else {
            AdHelper.runAsync(new OfferwallCallable(this));
        }
    }

    public static void customizeAdUnits(int layoutId, int imageId, int titleId, int descriptionId) {
        customLayoutId = layoutId;
        customImageId = imageId;
        customTitleId = titleId;
        customDescriptionId = descriptionId;
    }

    /**
     * A valid color is six hex digits after '#', with no alpha. For example, "#FF0000" sets the
     * field, while "red" or "#FFF" leaves it unchanged and logs an error naming the color. An
     * unknown colorType changes nothing and logs nothing. A null string throws in
     * validateHexColor.
     */
    private static void applyColor(int colorType, String colorCode) {
        if (Utils.validateHexColor(colorCode)) {
            int color = Color.parseColor(colorCode);
            switch (colorType) {
                case 1:
                    headerBackgroundTopColor = color;
                    return;
                case 2:
                    headerBackgroundBottomColor = color;
                    return;
                case 3:
                    headerTitleColor = color;
                    return;
                case 4:
                    headerCloseButtonColor = color;
                    return;
                case 5:
                    backgroundColor = color;
                    return;
                case 6:
                    titleColor = color;
                    return;
                case 7:
                    descriptionColor = color;
                    return;
                case 8:
                    handleColor = color;
                    return;
                case 9:
                    handleArrowColor = color;
                    return;
                default:
                    return;
            }
        }
        String colorName = null;
        switch (colorType) {
            case 1:
                colorName = "HeaderBackgroundTopColor";
                break;
            case 2:
                colorName = "HeaderBackgroundBottomColor";
                break;
            case 3:
                colorName = "HeaderTitleColor";
                break;
            case 4:
                colorName = "HeaderCloseButtonColor";
                break;
            case 5:
                colorName = "BackgroundColor";
                break;
            case 6:
                colorName = "TitleColor";
                break;
            case 7:
                colorName = "DescriptionColor";
                break;
            case 8:
                colorName = "HandleColor";
                break;
            case 9:
                colorName = "HandleArrowColor";
                break;
        }
        if (colorName != null) {
            AdHelper.logMessage(Log.ERROR, colorName + " color is not valid");
        }
    }

    public static void setBackgroundColor(String colorCode) {
        applyColor(5, colorCode);
    }

    public static void setDescriptionColor(String colorCode) {
        applyColor(7, colorCode);
    }

    /**
     * Each color is validated separately, so one may apply while the other is rejected.
     */
    public static void setHandleColor(String handleColor, String arrowColor) {
        applyColor(8, handleColor);
        applyColor(9, arrowColor);
    }

    public static void setHeaderBackgroundColors(String topColor, String bottomColor) {
        applyColor(1, topColor);
        applyColor(2, bottomColor);
    }

    public static void setHeaderTitleColor(String colorCode) {
        applyColor(3, colorCode);
    }

    public static void setHeaderCloseButtonColor(String colorCode) {
        applyColor(4, colorCode);
    }

    public static void setTitleColor(String colorCode) {
        applyColor(6, colorCode);
    }

    /**
     * Throws unless AdJalrenoManager.instance exists.
     */
    public static OfferwallAdapter wrapListAdapter(Context context, BaseAdapter baseAdapter, AbsListView listView) {
        if (AdJalrenoManager.instance != null) {
            return new OfferwallAdapter(context, baseAdapter, listView);
        }
        throw new RuntimeException("AdJalreno SDK must be initialized before using the 'wrapListAdapter' method!");
    }

    @Override
    public int getCount() {
        return originalAdapter.getCount() + adCount;
    }

    @Override
    public Object getItem(int position) {
        // Ad rows yield null. A user row's index is its position minus the ads before it: with ads
        // at 3 and 7, position 5 maps to user item 4.
        if (!adPositions.contains(position)) {
            return originalAdapter.getItem(position - countAdsBefore(position));
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Unlike getItem, an ad position is converted too, giving the index of the next user row. With
     * an ad at 3, position 3 maps to user index 3.
     */
    public int getItemPosition(int position) {
        return position - countAdsBefore(position);
    }

    public int getOriginalCount() {
        return originalAdapter.getCount();
    }

    public Object getUserItem(int position) {
        return originalAdapter.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is discarded and null is passed to both adapters, so a recycled ad row is
        // never handed to the user adapter as one of its own rows.
        if (adPositions.contains(position)) {
            return adAdapter.getView(adPositions.indexOf(position), null, parent);
        }
        return originalAdapter.getView(position - countAdsBefore(position), null, parent);
    }

    private int countAdsBefore(int position) {
        int count = 0;
        // A linear scan over all ad positions. An ad exactly at position is not counted.
        for (int i = 0; i < adPositions.size(); i++) {
            if ((Integer) adPositions.get(i) < position) {
                count++;
            }
        }
        return count;
    }

    final int computeAdCount() {
        // For example, 20 user rows give 2 ads, 5 rows are raised to the minimum of 1, and 200
        // rows give 25, capped at maxAdCount 10.
        int count = originalCount / itemsPerAd;
        if (count == 0) {
            count = 1;
        }
        return Math.min(count, maxAdCount);
    }

    final void recalculateAdPositions() {
        // The ads split the user rows into adCount + 1 equal gaps, and each step adds one to skip
        // the ad row itself. For example, 20 rows and 2 ads give spacing 6 and positions 6 and 13.
        // With adCount 0, the list is just emptied.
        int spacing = originalCount / (adCount + 1);
        adPositions.clear();
        int pos = spacing;
        for (int i = 0; i < adCount; i++) {
            adPositions.add(pos);
            pos = pos + spacing + 1;
        }
    }

    final void startRefreshTimer() {
        if (!AdJalrenoSDK.areOfferwallsAvailable()) {
            AdHelper.logMessage(Log.DEBUG, "Offerwall is disabled");
            return;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Cancelling the previous timer first means repeated calls keep only one. The task runs at
        // once and then every 1000 ms on the timer's thread.
        AdHelper.cancelTimer(refreshTimer);
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new OfferwallVisibilityTask(this, powerManager), 0, 1000);
    }

    /**
     * parseItems runs on the calling thread. Applying the result is posted to
     * AdJalrenoManager.instance.handler.
     */
    void onOfferwallsReceived(JSONArray items) {
        AdJalrenoManager.instance.handler.post(new OfferwallFetchTask(this, OfferwallView.parseItems(items)));
    }

    /**
     * The cached offerwallAdapterItems are reused only when their length equals the wanted ad count.
     * Otherwise computeAdCount() items are requested.
     */
    final void loadOfferwalls() {
        loadRequested = true;
        JSONArray cached = AdJalrenoManager.activeManager.offerwallAdapterItems;
        // computeAdCount depends on originalCount, so the cache is reused only while the user row
        // count yields the same ad count. This reads activeManager, while validateAdPositions
        // checks instance.
        if (cached == null || cached.length() != this.computeAdCount()) {
            OfferwallView.requestData(context, computeAdCount(), new OfferwallDataListener(this));
        } else {
            onOfferwallsReceived(AdJalrenoManager.activeManager.offerwallAdapterItems);
        }
    }

    final void refreshAds() {
        // Ad rows animate in for this refresh. Calling super.notifyDataSetChanged skips this
        // class's override, so positions and the cache are not rechecked.
        adAdapter.setAnimateIn(true);
        super.notifyDataSetChanged();
        listView.requestLayout();
    }

    @Override
    public void notifyDataSetChanged() {
        adAdapter.setAnimateIn(false);
        super.notifyDataSetChanged();
        originalCount = originalAdapter.getCount();
        validateAdPositions();
    }

    private void validateAdPositions() {
        // Positions are rebuilt with the current adCount before the cache check. A cache whose
        // length matches the wanted ad count is kept and no timer starts. A mismatched cache is
        // cleared from instance, and the timer restarts if the SDK is enabled.
        recalculateAdPositions();
        int adCount = this.computeAdCount();
        JSONArray cached = AdJalrenoManager.instance.offerwallAdapterItems;
        if (cached != null) {
            if (adCount != cached.length()) {
                AdJalrenoManager.instance.offerwallAdapterItems = null;
            } else {
                return;
            }
        }
        if (AdHelper.isSdkEnabled()) {
            startRefreshTimer();
        }
    }
}
