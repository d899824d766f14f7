/*
 * Destroys the offerwall's web view and nulls the field, so later code sees the web view is gone.
 */
package com.jalreno.ads;

class HideViewTask implements Runnable
{
    final AdapterUpdateTask task;

    HideViewTask(AdapterUpdateTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        AdHelper.destroyWebView(task.owner.webView, true);
        task.owner.webView = null;
    }
}
