package host;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the device's toast (the Android host's part): Robolectric's ShadowToast.makeText never
 * builds a view, so getView() is always null. On a device, an app with targetSdkVersion <= 29 gets a
 * text toast that carries the framework's transient_notification view (a TextView
 * android.R.id.message): this shadow does the same.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion <= 29) {
            toast.setView(ToastPresenter.getTextToastView(context, text));
        }
        return toast;
    }
}
