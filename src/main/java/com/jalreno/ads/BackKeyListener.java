/*
 * Lets the back key close an open slide drawer. The key is consumed only in that case, so other
 * back presses pass through to normal handling.
 */
package com.jalreno.ads;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener
{
    final SlideDrawer drawer;

    BackKeyListener(SlideDrawer drawer)
    {
        this.drawer = drawer;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.drawer.opened) {
                this.drawer.setOpenState(false, true);
                return true;
            }
        }
        return false;
    }
};
