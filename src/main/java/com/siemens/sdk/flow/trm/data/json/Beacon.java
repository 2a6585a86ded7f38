package com.siemens.sdk.flow.trm.data.json;

/** A beacon as the campaign server names it: UUID, major and minor. */
public class Beacon {
    private String uuid;
    private int major;
    private int minor;

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
