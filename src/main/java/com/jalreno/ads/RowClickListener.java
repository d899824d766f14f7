/*
 * Click listener for an offerwall row. It passes the adapter's context, the clicked view and the
 * row's item to OfferwallListAdapter.animatePress.
 */
package com.jalreno.ads;

import android.view.View;

import java.util.HashMap;

class RowClickListener implements View.OnClickListener {
    final HashMap item;
    final OfferwallListAdapter adapter;

    RowClickListener(OfferwallListAdapter adapter, HashMap item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        OfferwallListAdapter.animatePress(this.adapter.context, v, this.item);
    }
}
