/*
 * Callable that collapses a BannerShowTask's banner over 700 ms when a non-persistent banner
 * cannot load.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class FallbackCall implements Callable
{
    final BannerShowTask task;

    FallbackCall(BannerShowTask task)
    {
        this.task = task;
    }

    @Override
    public Void call()
    {
        AdHelper.collapseView(task.banner, 700);
        return null;
    }
}
