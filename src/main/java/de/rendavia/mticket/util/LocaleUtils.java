package de.rendavia.mticket.util;

import android.content.res.Resources;

import de.tickeos.mobile.android.R;

public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** The language of the resources' locale, e.g. "de". */
    public static String getLanguage(Resources resources) {
        return resources.getConfiguration().getLocales().get(0).getLanguage();
    }

    /** The resource of that name and type in the app's resources; 0 where there is none. */
    public static int getResourceId(Resources resources, String name, String type) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        return resources.getIdentifier(name, type, resources.getResourcePackageName(R.string.dialog_set));
    }
}
