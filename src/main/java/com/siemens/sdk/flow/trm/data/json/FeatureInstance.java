package com.siemens.sdk.flow.trm.data.json;

/** A configured instance of a feature: its code, status, image and position. */
public class FeatureInstance {
    private int featureRef;
    private String language;
    private String featurePosition;
    private String featureImageRef;
    private Integer featureCode;
    private int featureStatus;

    public FeatureInstance() {
    }

    /** An active instance of the feature with this code (Utils.FEATURE_*), as the app starts it itself. */
    public FeatureInstance(int featureCode) {
        this.featureCode = featureCode;
        this.featureStatus = 1;
    }

    public int getFeatureRef() {
        return featureRef;
    }

    public String getLanguage() {
        return language;
    }

    public String getFeaturePosition() {
        return featurePosition;
    }

    public String getFeatureImageRef() {
        return featureImageRef;
    }

    public Integer getFeatureCode() {
        return featureCode;
    }

    public int getFeatureStatus() {
        return featureStatus;
    }
}
