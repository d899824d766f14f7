/*
 * Adapts a Runnable to a click listener, running it on every click of the view.
 */
package com.jalreno.ads;

import android.view.View;

class RunnableClickListener implements View.OnClickListener
{
    final Runnable action;

    RunnableClickListener(Runnable action)
    {
        this.action = action;
    }

    @Override
    public void onClick(View view)
    {
        action.run();
    }
}
