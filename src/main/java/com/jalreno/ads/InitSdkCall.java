/*
 * Callable that runs the manager's SDK initialization with the given events, so the initialization
 * can be deferred through TimedCallTask.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class InitSdkCall implements Callable
{
    final AdJalrenoManager core;
    final IInitSDKEvents events;

    InitSdkCall(AdJalrenoManager core, IInitSDKEvents events)
    {
        this.core = core;
        this.events = events;
    }

    @Override
    public Void call()
    {
        core.initSdk(this.events);
        return null;
    }
}
