package core.base.utils;

import android.content.res.Resources;

/** Facts of the device the screens lay themselves out by. */
public final class MainThreadRunner {

    /** Whether the device is a tablet: its smallest width is 600 dp or more. */
    public static boolean isTablet = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;

    /** Posts [runnable] to the main thread's queue, also when called there. */
    public static void runOnMainThread(Runnable runnable) {
        app.core.util.MainThreadRunner.runOnMainThread(runnable);
    }

    private MainThreadRunner() {
    }
}
