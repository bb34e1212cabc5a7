/*
 * Wraps the platform toast so the app's code calls one Toast type with the same duration
 * constants.
 */
package lib.helper;

import android.content.Context;

/**
 * The app's toasts: makeText gives a platform toast that shows its text for the given duration.
 */
public class Toast {
    /**
     * Equal to the platform values, so either can be passed as the duration.
     */
    public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

    public static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
        return android.widget.Toast.makeText(context, text, duration);
    }
}
