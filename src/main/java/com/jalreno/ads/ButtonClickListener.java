package com.jalreno.ads;

import android.view.View;

import java.util.HashMap;

/**
 * Passes the click to animatePress along with the row data captured when the listener was created.
 */
class ButtonClickListener implements View.OnClickListener {
    final HashMap dataMap;
    final OfferwallListAdapter adapter;

    ButtonClickListener(OfferwallListAdapter adapter, HashMap dataMap) {
        this.adapter = adapter;
        this.dataMap = dataMap;
    }

    @Override
    public void onClick(View v) {
        OfferwallListAdapter.animatePress(this.adapter.context, v, this.dataMap);
    }
}
