package com.siemens.sdk.flow.trm;

import android.os.Bundle;

import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * How the app wants the campaigns screen (CampaignsActivity): its title, which tools it shows, whether it
 * is the app's root, the app's package, and the user's places. The campaigns feature is started with
 * getFeatureInstance().
 */
public class CampaignConfig {
    private final Bundle extras = new Bundle();
    private final Map<String, String> takeMeThereLocations = new HashMap<>();
    private final FeatureInstance featureInstance = new FeatureInstance(Utils.FEATURE_CONTENT);

    public void setActivityLabel(String label) {
        extras.putString("activity_name", label);
    }

    public void setShowShowcases(boolean show) {
        extras.putBoolean("show_showcases", show);
    }

    public void setShowFilterSort(boolean show) {
        extras.putBoolean("show_filter_sort", show);
    }

    public void setShowNearby(boolean show) {
        extras.putBoolean("show_nearby", show);
    }

    public void setShowMap(boolean show) {
        extras.putBoolean("show_map", show);
    }

    public void setActivityIsRoot(boolean root) {
        extras.putBoolean("activity_is_root", root);
    }

    public void setActivityPackageName(String packageName) {
        extras.putString("activity_package_name", packageName);
    }

    /** The user's places by kind ("HOME", "WORK") as "lat,lng", handed on to the SDK's store. */
    public void updateTakeMeThereLocations(Map<String, String> locations) {
        takeMeThereLocations.putAll(locations);
        Utils.getInstance().updateTakeMeThereLocations(new HashMap<>(takeMeThereLocations));
    }

    public FeatureInstance getFeatureInstance() {
        return featureInstance;
    }

    /** The campaigns screen's intent extras as set here. */
    public Bundle getExtras() {
        return new Bundle(extras);
    }
}
