/*
 * Lets the SDK's screens place campaign banners and popups by key through the campaign banner
 * helper, in the device's current language, such as "de".
 */
package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.siemens.sdk.flow.Trm;

import java.util.Locale;

/** Banners and popups of the SDK's own screens, placed by key (e.g. "content:top"). */
public class TrmUtils {
    private static TrmUtils instance;

    /**
     * The context is not used here. One shared instance is made on the first call.
     */
    public static synchronized TrmUtils getInstance(Context context) {
        if (instance == null) instance = new TrmUtils();
        return instance;
    }

    public void addBanner(View container, String key, Activity activity) {
        // The container is cast to ViewGroup, so passing any other kind of view throws a
        // ClassCastException.
        Trm.getInstance().getCampaignBannerHelper().getBanner(key, Locale.getDefault().getLanguage(), (ViewGroup) container, -1,
                null, true, activity);
    }

    public void addPopup(String key, Activity activity) {
        // This goes through the helper's shorter getBanner overload, with null passed for its
        // third argument.
        Trm.getInstance().getCampaignBannerHelper().getBanner(key, Locale.getDefault().getLanguage(), null, activity);
    }
}
