/*
 * Streams a file from a URL into the SDK data directory using HttpURLConnection, reporting
 * progress after each chunk of up to 1024 bytes. The listener, if set, then hears onComplete,
 * onCancelled or onError. cancel flips a volatile flag that the read loop checks after each chunk,
 * and downloadAsync runs the whole download on a new thread.
 */
package com.jalreno.ads;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class VideoDownloader
{
    private volatile boolean running = true;
    private int downloadedBytes = 0;

    final void download(Context context, String downloadUrl, String fileName, DownloadListener listener)
    {
        AdHelper.logMessage(Log.INFO, "Start downloading video...");

        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // This limits only the connect step, to 5 seconds.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();

            File dir = AdHelper.getDataDir(context, null);
            File file = new File(dir, fileName);

            FileOutputStream fileOutput = new FileOutputStream(file);
            InputStream inputStream = connection.getInputStream();

            // getContentLength returns -1 when the server gives no length, so percent then stays
            // 0.
            int totalSize = connection.getContentLength();
            float percent = 0f;
            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedBytes += bufferLength;
                // Example: 512,000 of 1,024,000 bytes gives 50.0; the float cast avoids integer
                // division.
                if (totalSize > 0)
                    percent = (float)downloadedBytes / totalSize * 100;
                if (listener != null)
                    listener.onProgress(totalSize, downloadedBytes, percent);

                // The flag is checked after each chunk is written, so a cancel stops the loop
                // after at most one more read.
                if (!this.running)
                    break;
            }

            inputStream.close();
            connection.disconnect();
            fileOutput.close();

            if (this.running) {
                AdHelper.logMessage(Log.INFO, "Downloading of video is complete!");

                if (listener != null)
                    listener.onComplete(file.getPath());
            }
            else {
                // A cancelled download deletes its partial file, so it is never reported as
                // complete.
                AdHelper.logMessage(Log.ERROR, "Downloading of video is interrupted!");

                // remove tmp file
                if (file.exists())
                    file.delete();

                if (listener != null)
                    listener.onCancelled();
            }


        } catch (Exception e) {
            // Any failure, from parsing the URL to writing the file, lands here and reaches the
            // listener's onError.
            if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                AdHelper.logMessage(Log.ERROR, e.getMessage());
            }

            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    void cancel()
    {
        this.running = false;
    }

    void downloadAsync(Context context, String downloadUrl, String fileName, DownloadListener listener)
    {
        DownloadTask downloadTask = new DownloadTask(this, context, downloadUrl, fileName, listener);
        // Each call starts its own thread, and the caller returns at once.
        new Thread(downloadTask).start();
    }
}
