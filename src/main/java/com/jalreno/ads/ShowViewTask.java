/*
 * Fades a row view in over 750 ms, then clears the adapter's animateIn flag.
 */
package com.jalreno.ads;

import android.view.View;

class ShowViewTask implements Runnable
{
    final OfferwallListAdapter adapter;
    final View view;

    ShowViewTask(OfferwallListAdapter adapter, View view)
    {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void run()
    {
        AdHelper.fadeView(this.view, true, 750, 0, null);
        this.adapter.animateIn = false;
    }
}
