/*
 * Sends offerwall list item clicks to OfferwallListAdapter.animatePress, along with the loader's
 * activity, the tapped row and the row's item.
 */
package com.jalreno.ads;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

// Handles item clicks on the list
class ItemClickListener implements AdapterView.OnItemClickListener {
    final OfferwallView loader;

    ItemClickListener(OfferwallView loader) {
        this.loader = loader;
    }

    @Override
    public void onItemClick(AdapterView parent, final View view, int pos, long id) {
        // Expects the adapter's items to be HashMaps; any other item type throws
        // ClassCastException.
        HashMap item = (HashMap) parent.getItemAtPosition(pos);
        OfferwallListAdapter.animatePress(loader.activity, view, item);
    }
}
