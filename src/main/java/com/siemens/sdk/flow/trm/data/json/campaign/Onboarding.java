/*
 * Read-only holder for the onboarding slides of one location, with the Android app version range
 * they apply to. Each getter returns its field as held.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.List;

/** Onboarding slides for a place in the app, for app versions minVersionAndroid..maxVersionAndroid. */
public class Onboarding {
    private String location;
    private int minVersionAndroid;
    private int maxVersionAndroid;
    private List<OnboardingElement> onboardingElement;

    public String getLocation() {
        return location;
    }

    public int getMinVersionAndroid() {
        return minVersionAndroid;
    }

    public int getMaxVersionAndroid() {
        return maxVersionAndroid;
    }

    /**
     * Returns the held list itself, not a copy; call compareTo on its elements to sort them into
     * slide order.
     */
    public List<OnboardingElement> getOnboardingElement() {
        return onboardingElement;
    }
}
