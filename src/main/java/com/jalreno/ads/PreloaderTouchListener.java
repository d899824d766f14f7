/*
 * Touch listener that consumes move events. Every other action returns false, so those events
 * still reach other handlers.
 */
package com.jalreno.ads;

import android.view.MotionEvent;
import android.view.View;

class PreloaderTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // prevent drag events propagation
                return true;
        }
        return false;
    }
}
