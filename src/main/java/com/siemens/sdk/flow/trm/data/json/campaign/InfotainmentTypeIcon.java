package com.siemens.sdk.flow.trm.data.json.campaign;

/** The icon of an infotainment category. */
public class InfotainmentTypeIcon {
    private Integer id;
    private String imageUrl;

    public Integer getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
