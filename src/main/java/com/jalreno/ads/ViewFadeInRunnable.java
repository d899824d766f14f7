package com.jalreno.ads;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

class ViewFadeInRunnable implements Runnable {
    final Context context;
    final HashMap item;
    final View view;

    ViewFadeInRunnable(View view, Context context, HashMap item) {
        this.view = view;
        this.context = context;
        this.item = item;
    }

    @Override
    public void run() {
        // Returns the view to full opacity and scale 1. The click is then handled with the stored
        // item.
        this.view.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withEndAction(new AnimationEndAction(this)).start();
    }
}
