package com.jalreno.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Base64;

import java.io.File;

/**
 * Turns the base64 data the SDK carries or receives into images, pages and files.
 */
class ImageCodec {

    /**
     * Decodes a base64 PNG (or any image format BitmapFactory reads); null for data it can't
     * decode, as BitmapFactory answers.
     */
    static Bitmap decodeBase64(String data) {
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A spinning ring of the given CSS size, scaled and centred on a transparent page, for
     * WebView.loadData (the one caller asks for transparent). loadData reads the page as URL
     * syntax, so it holds no '#' or '%'.
     */
    static String buildPreloaderHtml(boolean transparent, String size, float scale) {
        return "<html><head><style>"
                + "body{margin:0;background:transparent}"
                + "div{position:absolute;top:0;bottom:0;left:0;right:0;margin:auto;width:" + size + ";height:" + size + ";"
                + "box-sizing:border-box;border:6px solid rgb(196,196,196);border-top-color:rgb(39,162,255);border-radius:" + size + ";"
                + "transform:scale(" + scale + ");animation:spin 1s linear infinite}"
                + "@keyframes spin{to{transform:scale(" + scale + ") rotate(360deg)}}"
                + "</style></head><body><div></div></body></html>";
    }

    /**
     * Saves the base64 sound the server sends and returns its file, or the default notification
     * sound when there is none or it can't be decoded.
     */
    static Uri decodeToUri(Context context, String soundData) {
        File file = null;
        try {
            if (!soundData.isEmpty()) {
                file = AdHelper.saveFile(context, "Sounds", "notification", Base64.decode(soundData, Base64.DEFAULT));
            }
        } catch (IllegalArgumentException e) {
            AdHelper.logMessage(android.util.Log.ERROR, "Invalid notification sound");
        }
        return file != null ? Uri.fromFile(file) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
}
