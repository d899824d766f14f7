/*
 * Covers both ways an install referrer reaches the SDK: a broadcast of the INSTALL_REFERRER
 * intent, and the job service that works from a referrer already saved with AdPrefs. Each path
 * ends in a register/appInstall request, where utm_source, utm_medium and anid become package_pub,
 * ad_type and ad_network, and this app's package becomes package_adv.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import adserver.AdServer;

public class InstallTrackingTest extends AdServerTestBase {

    private void installReferrer(String referrer) {
        // setPackage limits the broadcast to receivers in this app; the referrer travels as the
        // "referrer" extra.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
    }

    @Test
    public void anInstallReferrerRegistersTheInstallWithItsUtmValues() throws Exception {
        installReferrer("utm_source=com.example.publisher&utm_medium=B&anid=adnolesh&date=2024-05-01 10:00:00");
        waitFor("the install registration", () -> !server.received("register/appInstall").isEmpty());

        AdServer.Request install = server.await("register/appInstall");
        assertEquals(app.getPackageName(), install.params.get("package_adv"));
        assertEquals("com.example.publisher", install.params.get("package_pub"));
        assertEquals("B", install.params.get("ad_type"));
        assertEquals("adnolesh", install.params.get("ad_network"));
        assertEquals(TOKEN, install.token);
    }

    @Test
    public void theScheduledReferrerJobRegistersTheInstallAndFinishesWhenItsWorkEnds() throws Exception {
        AdPrefs.setInstallReferrer(app, "utm_source=com.example.publisher&utm_medium=B&anid=adnolesh");
        AppInstallTrackingJobService service = Robolectric.setupService(AppInstallTrackingJobService.class);
        // Only the job id AdHelper.REFERRER_JOB_ID is given a value; every other argument is null,
        // zero or false.
        JobParameters job = new JobParameters(null, null, AdHelper.REFERRER_JOB_ID, null, null, null, 0, false, false, false, null, null, null);

        // Returning true means the work continues after onStartJob returns, so the test waits for
        // the job to be marked finished before looking for the request.
        assertTrue("the job runs on after onStartJob", service.onStartJob(job));
        waitFor("the job to finish", () -> shadowOf(service).getIsJobFinished());
        assertEquals("com.example.publisher", server.await("register/appInstall").params.get("package_pub"));
    }
}
