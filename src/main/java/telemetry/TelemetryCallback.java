/*
 * When invoked with a TelemetryServiceClient and a TaskCompletionSource, casts both, registers the
 * stored callback on the TelemetryService taken from the client's D(), then completes the task
 * with a null result.
 */
package telemetry;

import com.google.android.gms.common.api.internal.l_2;
import com.google.android.gms.common.internal.i_2;

import tasks.TaskCompletionSource;

public final class TelemetryCallback implements l_2 {
    public final i_2 callback;

    public TelemetryCallback(i_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void a(Object serviceClient, Object taskCompletionSource) {
        TelemetryServiceClient client = (TelemetryServiceClient) serviceClient;
        TaskCompletionSource completionSource = (TaskCompletionSource) taskCompletionSource;
        ((TelemetryService) client.D()).registerCallback(callback);
        completionSource.setResult(null);
    }
}
