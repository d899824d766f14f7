/*
 * Swaps the offerwall's web view for a list: it installs a new adapter over the given items, fades
 * the list in, and fades the web view out before HideViewTask destroys it.
 */
package com.jalreno.ads;

import java.util.ArrayList;

class AdapterUpdateTask implements Runnable
{
    final OfferwallView owner;
    final ArrayList items;

    AdapterUpdateTask(OfferwallView owner, ArrayList items)
    {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run()
    {
        owner.adapter = new OfferwallListAdapter(owner.activity, items);
        owner.listView.setAdapter(owner.adapter);

        AdHelper.fadeView(owner.listView, true, 1000, 0, null);
        AdHelper.fadeView(owner.webView, false, 700, 0, new HideViewTask(this));
    }
}
