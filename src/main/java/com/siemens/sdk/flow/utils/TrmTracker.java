package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.content.Context;

import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import java.util.Map;

/** Hands the SDK's tracking (screens, events) to the app's tracking bridge, once the app has set one. */
public class TrmTracker {
    private static TrmTracker instance;
    private TrmTrackingBridge bridge;

    private TrmTracker() {
    }

    public static synchronized TrmTracker getInstance(Context context) {
        if (instance == null) instance = new TrmTracker();
        return instance;
    }

    public void setTrackingBridge(TrmTrackingBridge bridge) {
        this.bridge = bridge;
    }

    /** A screen of the SDK shown, under its section. */
    public void trackScreen(String section, String screen, Map<String, String> params, Activity activity) {
        if (bridge != null) bridge.trackScreen(section, screen, params, activity);
    }
}
