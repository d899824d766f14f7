/*
 * Connects to the client telemetry service: the overrides supply the values the base class asks
 * for, namely the options as a Bundle, the interface descriptor, the start action string, a fixed
 * number from h, true from I, and the full ServiceFeatures list. When a binder arrives, s turns it
 * into a TelemetryService.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.common.api.internal.j_2;
import com.google.android.gms.common.internal.c_2;
import com.google.android.gms.common.internal.e_2;

import features.Feature;

import logging.TelemetryOptions;

import servicefeatures.ServiceFeatures;

public final class TelemetryServiceClient extends e_2 {

    private final TelemetryOptions options;

    public TelemetryServiceClient(Context context, Looper looper, c_2 commonSettings,
                           TelemetryOptions options, d_2 callbacks, j_2 failed) {

        super(context, looper, 270, commonSettings, callbacks, failed);
        this.options = options;
    }

    @Override
    protected final Bundle A() {
        return options.toBundle();
    }

    @Override
    protected final String E() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String F() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final int h() {
        return 203400000;
    }

    @Override
    protected final boolean I() {
        return true;
    }

    @Override
    protected final IInterface s(IBinder iBinder) {
        TelemetryService telemetryService;
        if (iBinder == null) {
            telemetryService = null;
        } else {
            // Uses the same descriptor string as E; a same-process object of type TelemetryService
            // is returned as is, any other binder is wrapped in a new TelemetryService, and a null
            // binder yields null.
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if (localInterface instanceof TelemetryService) {
                telemetryService = (TelemetryService) localInterface;
            } else {
                telemetryService = new TelemetryService(iBinder);
            }
        }
        return telemetryService;
    }

    @Override
    public final Feature[] v() {
        return ServiceFeatures.ALL_FEATURES;
    }
}
