/*
 * Adapter that turns a list of HashMap offers into rows, either inflated from the custom layout
 * ids on OfferwallAdapter or built in code with fixed child ids. getView picks the path; both
 * reuse convertView and end in bindView, which fills image, title and description and may attach a
 * RowClickListener or post a fade-in ShowViewTask. Rows get a banner badge when first made if
 * click handling is on. The static animatePress and handleClick give the press animation and
 * install tracking for an item, and both return at once while AdJalrenoManager.productionMode is
 * false.
 */
package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

class OfferwallListAdapter extends BaseAdapter{

    Context context;
    /**
     * Each element is a HashMap read by key: "icon", "title" and "desc" when binding, "package"
     * and "url" in handleClick.
     */
    private ArrayList items;
    ImageLoader imageLoader;
    boolean animateIn;
    private boolean clickable;
    private boolean hasCustomIds;
    private boolean layoutAdjust;

    OfferwallListAdapter(Context context, ArrayList items){
        this(context, items, false);
    }

    /**
     * handleClicks turns on both click handling and the badge and turns off the fade-in; false
     * gives plain rows that fade in.
     */
    OfferwallListAdapter(Context context, ArrayList items, boolean handleClicks){
        this.context = context;
        this.items = items;
        this.clickable = handleClicks;
        this.layoutAdjust = handleClicks;
        setAnimateIn(!handleClicks);
        imageLoader = new ImageLoader(context);

        // The custom layout is used only when all four ids are set; any one left at -1 falls back
        // to the built layout.
        hasCustomIds = OfferwallAdapter.customLayoutId != -1 &&
                OfferwallAdapter.customImageId != -1 &&
                OfferwallAdapter.customTitleId != -1 &&
                OfferwallAdapter.customDescriptionId != -1;
    }

    private View inflateView(int position, View convertView, ViewGroup parent){
        View view;
        if (convertView == null) {
            // customLayoutId is the layout resource; the other three are the image, title and
            // description ids inside it.
            view = LayoutInflater.from(context).inflate(OfferwallAdapter.customLayoutId, null);
            // The badge is added only when a row is first made; recycled rows already carry it.
            if(layoutAdjust){
                ViewGroup v = (ViewGroup) view;
                ViewGroup parentLayout = v;
                int backgroundColor = AdHelper.getBackgroundColor(v);
                // A row color of 0 is treated as no color of its own, so both the color and the
                // image-background check move to the list.
                if(backgroundColor == 0 ) {
                    backgroundColor = AdHelper.getBackgroundColor(parent);
                    parentLayout = parent;
                }
                // The badge fill is 0 when the chosen layout has an image background, otherwise
                // the chosen color, whose darkness is also passed. The custom layout's root must
                // be a ViewGroup for the cast above.
                AdHelper.addBannerBadge(context,
                        v, false, AdHelper.isDarkBackground(backgroundColor),
                        !AdHelper.hasImageBackground(parentLayout) ? backgroundColor : 0,
                        40, 10,
                        0, 0, 0, 0, 0, 0);
            }
        }else{
            view = convertView;
        }
        bindView(view, position, OfferwallAdapter.customImageId, OfferwallAdapter.customTitleId, OfferwallAdapter.customDescriptionId);
        return view;
    }

    static void animatePress(final Context context, final View view, final HashMap item){
        if(!AdJalrenoManager.productionMode) return;
        // Shrinks to 90% and dims to 75% over 100 ms, then hands the view and item to
        // ViewFadeInRunnable.
        view.animate().alpha(0.75f)
                .scaleX(0.9F).scaleY(0.9F).setDuration(100)
                .withEndAction(new ViewFadeInRunnable(view, context, item)).start();
    }

    static void handleClick(Context context, HashMap item){
        if(!AdJalrenoManager.productionMode) return;
        if(!Utils.isNetworkAvailable(AdJalrenoSDK.getCurrentActivity())) return;
        String packageName = (String)item.get("package");
        String url = (String)item.get("url");
        // Only items with both a package and a url are reported, with tag "O"; clearing
        // productionMode then makes this method and animatePress return early until the flag is
        // set again.
        if(packageName != null && url != null){
            AdJalrenoManager.trackInstallDetection(context, "O", packageName, url);
            AdJalrenoManager.productionMode = false;
        }
    }

    private void bindView(View view, int position, int imageId, int titleId, int descId){
        ImageView image = (ImageView)view.findViewById(imageId);
        TextView title = (TextView)view.findViewById(titleId);
        TextView desc = (TextView)view.findViewById(descId);
        HashMap item = (HashMap) items.get(position);
        // The item must hold an "icon" string; an empty one is passed to the loader as null.
        String url = ((String)item.get("icon")).isEmpty() ? null : (String)item.get("icon");
        this.imageLoader.display(url, image);
        title.setText((CharSequence) item.get("title"));
        desc.setText((CharSequence) item.get("desc"));
        // Refits after the text is set so the size matches the new description.
        if(desc instanceof AutoSizeTextView)
            ((AutoSizeTextView) desc).refitText();
        if(clickable) {
            // Set on every bind, so a recycled row points at its current item.
            attachClick(view, item);
        }
        if(animateIn) {
            // The row starts transparent and ShowViewTask brings it in on the manager's handler,
            // which needs AdJalrenoManager.instance to exist.
            view.setAlpha(0f);
            AdJalrenoManager.instance.handler.post(new ShowViewTask(this, view));
        }
    }

    private void attachClick(final View view, HashMap item) {
        view.setOnClickListener(new RowClickListener(this, item));
    }

    @SuppressLint("ResourceType")
    private View buildView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            int relativeLayoutPadding = Utils.dpToPx(5);
            relativeLayout.setPadding(relativeLayoutPadding, relativeLayoutPadding, relativeLayoutPadding, relativeLayoutPadding);

            LinearLayout linearLayout = new LinearLayout(context);
            // Ids 1 to 4 are local to each row and tie the layout rules together: the title sits
            // at the top and right of 1, the description below 3 and right of 1, and bindView
            // finds 2, 3 and 4.
            linearLayout.setId(1);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rlParams.rightMargin = Utils.dpToPx(5);

            linearLayout.setLayoutParams(rlParams);
            int padding = Utils.dpToPx(3);
            linearLayout.setPadding(padding, padding, padding, padding);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);

            ImageView image = new ImageView(context);
            image.setId(2);
            int dimensions = Utils.dpToPx(72);
            image.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The TableLayout params are replaced in size right away, giving a 72 dp square icon.
            image.getLayoutParams().height = dimensions;
            image.getLayoutParams().width = dimensions;
            linearLayout.addView(image);

            AutoSizeTextView title = new AutoSizeTextView(context);
            title.setId(3);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dpToPx(25));
            titleParams.addRule(RelativeLayout.ALIGN_TOP, 1);
            titleParams.addRule(RelativeLayout.RIGHT_OF, 1);
            title.setLayoutParams(titleParams);
            title.setTextColor(OfferwallAdapter.titleColor);
            title.setTypeface(Typeface.DEFAULT_BOLD);

            AutoSizeTextView desc = new AutoSizeTextView(context);
            desc.setId(4);
            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  Utils.dpToPx(52));
            descParams.addRule(RelativeLayout.BELOW, 3);
            descParams.addRule(RelativeLayout.RIGHT_OF, 1);
            desc.setLayoutParams(descParams);
            desc.setTextColor(OfferwallAdapter.descriptionColor);

            relativeLayout.addView(linearLayout);
            relativeLayout.addView(title);
            relativeLayout.addView(desc);

            if(layoutAdjust) {
                // The built row has no background of its own, so the badge always takes the list's
                // color.
                int backgroundColor = AdHelper.getBackgroundColor(parent);
                AdHelper.addBannerBadge(context,
                        relativeLayout, false, AdHelper.isDarkBackground(backgroundColor),
                        !AdHelper.hasImageBackground(parent) ? backgroundColor : 0,
                        40, 10,
                        0, 0, 0, 0, 0 , 0);
            }

            view = relativeLayout;
        }else{
            view = convertView;
        }

        bindView(view, position, 2, 3, 4);
        return view;
    }

    public ImageLoader getImageLoader() { return this.imageLoader; }

    public void setItems(ArrayList items) { this.items = items; }

    public void setAnimateIn(boolean value) { this.animateIn = value; }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fixed at construction, so one adapter never mixes the two row kinds.
        if(hasCustomIds) {
            return inflateView(position, convertView, parent);
        }else{
            return buildView(position, convertView, parent);
        }
    }
}
