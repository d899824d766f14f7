package app.work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

/**
 * An interface to denote that the progress of a piece of work has changed.
 */
public interface ProgressUpdater {
    /**
     * Updates the progress for a specific piece of work.
     *
     * @param context The {@link Context}
     * @param id The {@link UUID} of the work
     * @param data The progress data object
     * @return A {@link ListenableFuture} which resolves when progress is update.
     */
    ListenableFuture<Void> updateProgress(
            Context context,
            UUID id,
            androidx.work.Data data);
}
