/*
 * Runnable that performs one blocking VideoDownloader download with fixed arguments. downloadAsync
 * runs it on a new thread so the transfer stays off the caller's thread.
 */
package com.jalreno.ads;

import android.content.Context;

class DownloadTask implements Runnable
{
    final VideoDownloader downloader;
    final Context context;
    final String url;
    final String fileName;
    final DownloadListener listener;

    DownloadTask(VideoDownloader downloader, Context context, String url, String fileName, DownloadListener listener)
    {
        this.downloader = downloader;
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        downloader.download(context, url, fileName, listener);
    }
}
