package com.siemens.sdk.flow.trm.data.json;

/** A beacon seen for the first time, reported with the place it was seen. */
public class NewBeacon {
    private String latlng;

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }
}
