package com.jalreno.ads;

/**
 Used internally to inform of visibility changes.
 */
interface VisibilityListener {

    /**
     * Called after the view has been made visible.
     */
    void onShow();

    void onHide();
}
