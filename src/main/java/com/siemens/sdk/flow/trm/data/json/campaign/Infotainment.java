/*
 * A mutable bean for one infotainment. Most fields have a getter and a setter, but
 * infotainmentType and showInList have only getters, and webRef and language have only setters.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * One entry of a campaign's content: a text, image, audio or web page of an element type
 * (its category, see InfotainmentType), in a group of language variants (groupRef), optionally at a
 * place ("lat,lng").
 */
public class Infotainment {
    /**
     * CampaignsAdapter treats id -999 as a category header row rather than an entry.
     */
    private int id;
    /**
     * Language variants share this value, and feedback and rating events are keyed by it rather
     * than by id.
     */
    private int groupRef;
    private int elementType;
    /**
     * Boxed, so it can be null when absent, unlike elementType, which defaults to 0.
     */
    private Integer infotainmentType;
    private String title;
    private String text;
    private String imageRef;
    private String audioRef;
    private String webRef;
    private String language;
    private String latlng;
    /**
     * Defaults to true, so an entry is listed unless the data sets this to false; there is no
     * setter.
     */
    private boolean showInList = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupRef() {
        return groupRef;
    }

    public void setGroupRef(int groupRef) {
        this.groupRef = groupRef;
    }

    public int getElementType() {
        return elementType;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public Integer getInfotainmentType() {
        return infotainmentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public String getAudioRef() {
        return audioRef;
    }

    public void setAudioRef(String audioRef) {
        this.audioRef = audioRef;
    }

    public void setWebRef(String webRef) {
        this.webRef = webRef;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLatlng() {
        return latlng;
    }

    public boolean isShowInList() {
        return showInList;
    }
}
