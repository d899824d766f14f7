package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Stand-in for the device's image decoder (the Android host's part): Robolectric's BitmapFactory
 * throws on bytes that are no image it can read, where a device's BitmapFactory answers null. This
 * shadow answers null the same way; the rest is Robolectric's.
 */
@Implements(value = BitmapFactory.class, isInAndroidSdk = false)
public class ImageDecodeShadow extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        try {
            return ShadowBitmapFactory.decodeByteArray(data, offset, length);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
