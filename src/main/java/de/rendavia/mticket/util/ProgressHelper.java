/*
 * Blocks and restores touch input on an activity's window by toggling FLAG_NOT_TOUCHABLE. show and
 * hide are aliases of lockScreen and unlockScreen, and a null activity is ignored.
 */
package de.rendavia.mticket.util;

import android.app.Activity;
import android.view.WindowManager;

/** Keeps the user from touching the screen while a request runs. */
public final class ProgressHelper {
    private ProgressHelper() {
    }

    public static void lockScreen(Activity activity) {
        if (activity != null) {
            // Passing the flag as its own mask sets only that bit and leaves the window's other
            // flags untouched.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public static void unlockScreen(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public static void show(Activity activity) {
        lockScreen(activity);
    }

    public static void hide(Activity activity) {
        unlockScreen(activity);
    }
}
