/*
 * A full-size white RelativeLayout that starts invisible and returns true from onTouchEvent, so it
 * consumes every touch that reaches it.
 */
package com.jalreno.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class AdView extends RelativeLayout {
    public AdView(Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
        setVisibility(INVISIBLE);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }
}
