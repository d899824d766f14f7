package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerReloadCall implements Callable
{
    final BannerRefreshTimer task;

    BannerReloadCall(BannerRefreshTimer task)
    {
        this.task = task;
    }

    @Override
    public Void call()
    {
        // Runs on the web view and reloads the banner through postVisibility(false).
        task.banner.postVisibility(false);
        return null;
    }
}
