/*
 * Runnable that makes the given service stop itself via stopSelf.
 */
package com.jalreno.ads;

class StopServiceTask implements Runnable
{
    final AppInstallTrackingService service;

    StopServiceTask(AppInstallTrackingService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        service.stopSelf();
    }
}
