package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a list view with the offerwall items. The list is wrapped in an OfferwallContainer with a
 * preloader over it; the items are requested (or taken from the first list fetched, with useCache)
 * once the list is on screen in the SDK's current activity.
 */
class OfferwallView {
    Activity activity;
    ListView listView;
    WebView webView;
    Timer timer;
    PowerManager powerManager;
    boolean useCache;
    boolean requesting;
    OfferwallListAdapter adapter;

    OfferwallView(Activity activity, ListView listView, boolean useCache) {
        this.activity = activity;
        this.listView = listView;
        this.useCache = useCache;
        this.powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setAlpha(0);

        // The container takes the list's place; attaching it starts the timer.
        ViewGroup parent = (ViewGroup) listView.getParent();
        int index = parent.indexOfChild(listView);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        parent.removeView(listView);
        OfferwallContainer container = new OfferwallContainer(this, activity);
        container.addView(listView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = AdHelper.createPreloader(activity, "50px", 1f);
        if (webView != null) {
            container.addView(webView);
            AdHelper.fadeView(webView, true, 500, 0, null);
        }
        parent.addView(container, index, params);
    }

    static ArrayList parseItems(JSONArray array) {
        ArrayList items = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            HashMap item = new HashMap();
            for (String key : new String[]{"icon", "title", "desc", "package", "url"}) {
                item.put(key, object.optString(key));
            }
            items.add(item);
        }
        return items;
    }

    static void requestData(Context context, int count, OfferwallCallback callback) {
        new HttpRequest().postAsync(context, AdJalrenoManager.getApiBaseUrl(context) + "offerwall/request",
                new JsonResponseHandler(callback), AdHelper.buildParams(context,
                        new NameValuePair("package", context.getPackageName()), new NameValuePair("count", "" + count)));
    }

    /**
     * The offerwall screen: a title bar (child 0), a close button shown when onClose is given
     * (child 1) and the list (child 2). Side 0 or 1 is a drawer opening from the left or right: it
     * leaves room for the strip of content that stays in view on the other side.
     */
    static View createHeader(Activity activity, String title, int side, View.OnClickListener onClose) {
        RelativeLayout header = new RelativeLayout(activity);
        header.setBackgroundColor(OfferwallAdapter.backgroundColor);
        int strip = DisplayUtils.dpToPx(activity, 47);
        header.setPadding(side == 1 ? strip : 0, 0, side == 0 ? strip : 0, 0);

        TextView titleView = new TextView(activity);
        titleView.setId(View.generateViewId());
        titleView.setText(title);
        titleView.setTextColor(OfferwallAdapter.headerTitleColor);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{OfferwallAdapter.headerBackgroundTopColor, OfferwallAdapter.headerBackgroundBottomColor}));
        header.addView(titleView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(48)));

        addCloseButton(header, OfferwallAdapter.headerCloseButtonColor, onClose).setVisibility(onClose == null ? View.GONE : View.VISIBLE);

        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listParams.addRule(RelativeLayout.BELOW, titleView.getId());
        header.addView(list, listParams);
        return header;
    }

    /**
     * Adds a close button (a cross) at the top right of the parent.
     */
    static TextView addCloseButton(RelativeLayout parent, int color, View.OnClickListener onClose) {
        TextView closeButton = new TextView(parent.getContext());
        closeButton.setText("\u2715");
        closeButton.setTextColor(color);
        closeButton.setTextSize(22);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setContentDescription("Close");
        closeButton.setOnClickListener(onClose);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(Utils.dpToPx(48), Utils.dpToPx(48));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parent.addView(closeButton, closeParams);
        return closeButton;
    }

    void populate(JSONArray array) {
        if (!requesting) {
            listView.post(new AdapterUpdateTask(this, parseItems(array)));
        }
    }

    void load() {
        ArrayLoadCallback callback = new ArrayLoadCallback(this);
        JSONArray cached = AdJalrenoManager.activeManager.offerwallViewItems;
        if (useCache && cached != null) {
            callback.onArray(cached);
        } else {
            // 0: every item the server has for this app.
            requestData(activity, 0, callback);
        }
    }

    void startTimer() {
        AdHelper.cancelTimer(timer);
        timer = new Timer();
        timer.scheduleAtFixedRate(new NetworkCheckTask(this), 0, 1000);
    }
}
