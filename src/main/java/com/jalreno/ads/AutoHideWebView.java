/*
 * WebView that hides itself with GONE while it is detached from a window. On reattach it shows
 * itself again only if its visible flag is still true.
 */
package com.jalreno.ads;

import android.content.Context;
import android.webkit.WebView;

class AutoHideWebView extends WebView {
    boolean visible = true;
    private boolean attached;

    public AutoHideWebView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // A repeated attach is ignored, and the superclass handler is skipped with it.
        if (attached) {
            // Already attached, nothing to do
            return;
        }

        super.onAttachedToWindow();

        if (visible) {
            setVisibility(VISIBLE);
        }

        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hide the view while it is detached
        setVisibility(GONE);
        attached = false;
    }
}
