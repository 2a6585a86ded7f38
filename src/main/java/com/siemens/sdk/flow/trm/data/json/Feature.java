package com.siemens.sdk.flow.trm.data.json;

/** A feature of the SDK (a screen or module) in one language, placed at a position "a-b-c". */
public class Feature {
    private int featureRef;
    private String language;
    private int featureType;
    private String featurePosition;

    public int getFeatureRef() {
        return featureRef;
    }

    public String getLanguage() {
        return language;
    }

    public int getFeatureType() {
        return featureType;
    }

    public String getFeaturePosition() {
        return featurePosition;
    }
}
