package com.siemens.sdk.flow.trm.intf;

import android.app.Activity;

import java.util.Map;

/**
 * How the TRM (banner and campaign) part hands its tracking to the app: the app implements it and
 * forwards to its own usage tracking. Every argument may be null.
 */
public interface TrmTrackingBridge {

    void trackEvent(String category, String action, String label, Map<String, String> params, Activity activity);

    void trackOutlink(String url, Map<String, String> params, Activity activity);

    void trackInteraction(String name, String interaction, Map<String, String> params, Activity activity);

    void trackScreen(String section, String screen, Map<String, String> params, Activity activity);
}
