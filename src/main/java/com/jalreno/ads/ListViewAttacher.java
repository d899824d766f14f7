/*
 * When its container is shown, builds an OfferwallView around the container's third child if that
 * child is a ListView; hiding does nothing.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

class ListViewAttacher implements VisibilityListener
{
    final View container;
    final Activity activity;

    ListViewAttacher(View container, Activity activity)
    {
        this.container = container;
        this.activity = activity;
    }

    @Override
    public void onShow()
    {
        // find list view in the root of the dialog view
        View childView = ((ViewGroup) this.container).getChildAt(2);
        // getChildAt returns null past the last child, and a null child also fails this check, so
        // nothing is built.
        if (childView instanceof ListView) {
            ListView listView = (ListView) childView;
            new OfferwallView(this.activity, listView, true);
        }
    }
    @Override
    public void onHide() { }
};
