package app.work;

import android.content.Context;
import androidx.work.ForegroundInfo;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

/**
 * An interface used to move a piece of work to the foreground.
 */
public interface ForegroundUpdater {
    /**
     * Denotes that a piece of work must run in the foreground.
     *
     * @param context The {@link Context}
     * @param id The {@link UUID} associated with this {@link ForegroundInfo}
     * @param foregroundInfo The foreground metadata
     * @return A {@link ListenableFuture} which resolves when foreground promotion is complete.
     */
    ListenableFuture<Void> updateForeground(
            Context context,
            UUID id,
            ForegroundInfo foregroundInfo);
}
