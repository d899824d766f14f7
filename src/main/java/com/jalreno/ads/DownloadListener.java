/*
 * Callbacks that report a download's local file path, its cancellation, its progress or its
 * failure.
 */
package com.jalreno.ads;

interface DownloadListener
{
    void onComplete(String localFilePath);
    void onCancelled();
    void onProgress(int totalBytes, int downloadBytes, float percent);
    void onError(Throwable e);
}
