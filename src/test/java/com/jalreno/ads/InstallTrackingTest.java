package com.jalreno.ads;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import adserver.AdServer;

public class InstallTrackingTest extends AdServerTestBase {

    private void installReferrer(String referrer) {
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
}
