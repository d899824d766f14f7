package com.jalreno.ads;

import java.util.ArrayList;

/**
 * Task that applies fetched native ad items.
 * Updates the adapter's ad count, recalculates ad positions,
 * populates the ad adapter with items, and triggers ad refresh.
 */
class OfferwallFetchTask implements Runnable {

    final OfferwallAdapter adapter;
    final ArrayList items;

    OfferwallFetchTask(OfferwallAdapter adapter, ArrayList items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void run() {
        adapter.adCount = items.size();
        // When fewer items arrived than computeAdCount asks for, maxAdCount is capped before the
        // positions are recalculated.
        if (items.size() < adapter.computeAdCount()) {
            adapter.maxAdCount = items.size();
        }
        adapter.recalculateAdPositions();
        // Runs after the positions are recalculated, so the new items land in the updated slots.
        adapter.adAdapter.setItems(items);
        adapter.refreshAds();
    }
}
