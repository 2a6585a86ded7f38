package com.siemens.sdk.flow.trm.data.json.campaign;

/** A category of infotainments (their element type), with its title and icon; sorted by id. */
public class InfotainmentType implements Comparable<InfotainmentType> {
    private int elementTypeId;
    private String title;
    private int iconRef;
    private String imageUrl;

    public int getElementTypeId() {
        return elementTypeId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRef() {
        return iconRef;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int compareTo(InfotainmentType other) {
        return Integer.compare(elementTypeId, other.elementTypeId);
    }
}
