package com.siemens.sdk.flow.trm.data.json.campaign;

/** A banner or promotion for a screen; it points at an infotainment (referenceType 0) or a loyalty campaign. */
public class Banner {
    private Integer id;
    private String screen;
    private int referenceType;
    private int infotainmentRef;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getScreen() {
        return screen;
    }

    public int getReferenceType() {
        return referenceType;
    }

    public int getInfotainmentRef() {
        return infotainmentRef;
    }

    public String getName() {
        return name;
    }
}
