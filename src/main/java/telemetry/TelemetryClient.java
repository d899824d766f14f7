/*
 * Exposes a log call over an API definition named "ClientTelemetry.API", built once as static
 * state and shared by every instance. Each log call wraps the callback in a TelemetryCallback,
 * tags the request with the telemetry feature, passes false to c, and hands it to execute.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.internal.n_2;
import com.google.android.gms.common.internal.i_2;

import api.ApiClient;
import api.ApiDefinition;

import logging.TelemetryLogger;
import logging.TelemetryOptions;

import servicefeatures.ServiceFeatures;

import tasks.Task;

public final class TelemetryClient extends ApiClient<TelemetryOptions> implements TelemetryLogger {

    public static final int DEFAULT_VALUE = 0;
    private static final ApiDefinition.ClientKey<TelemetryServiceClient> clientKey = new ApiDefinition.ClientKey<>();
    private static final ApiDefinition.ClientBuilder<TelemetryServiceClient, TelemetryOptions> clientBuilder = new TelemetryClientBuilder();
    /**
     * Declared after clientKey and clientBuilder because static fields initialize in order; placed
     * above them it would receive nulls.
     */
    private static final ApiDefinition<TelemetryOptions> api = new ApiDefinition<>("ClientTelemetry.API", clientBuilder, clientKey);

    public TelemetryClient(Context context, TelemetryOptions options) {
        super(context, api, options, ApiClient.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<Void> log(i_2 callback) {
        n_2.a_2 builder = n_2.a();
        builder.d(ServiceFeatures.TELEMETRY_FEATURE);
        builder.c(false);
        builder.b(new TelemetryCallback(callback));
        return execute(builder.a());
    }
}
