package de.rendavia.mticket.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class FingerprintUtils {
    private FingerprintUtils() {
    }

    /** Whether the device has a fingerprint reader (the device answers; under tests, Robolectric's). */
    public static boolean isAvailable(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }
}
