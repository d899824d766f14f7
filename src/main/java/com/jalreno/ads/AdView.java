package com.jalreno.ads;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class AdView extends RelativeLayout {
    public AdView(Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        setBackgroundColor(-1);
        setVisibility(4);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }
}
