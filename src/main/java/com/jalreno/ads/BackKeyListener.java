package com.jalreno.ads;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener
{
    final SlideDrawer dialog;

    BackKeyListener(SlideDrawer dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Back only closes an open drawer and consumes the key. Otherwise the key passes through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.dialog.opened) {
                this.dialog.setOpenState(false, true);
                return true;
            }
        }
        return false;
    }
};
