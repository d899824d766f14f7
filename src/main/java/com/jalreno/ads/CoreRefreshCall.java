/*
 * Callable that refreshes the manager's settings, usable wherever a Callable is expected, such as
 * TimedCallTask.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class CoreRefreshCall implements Callable
{
    final AdJalrenoManager core;

    CoreRefreshCall(AdJalrenoManager core)
    {
        this.core = core;
    }

    @Override
    public Void call()
    {
        core.refreshSettings();
        return null;
    }
}
