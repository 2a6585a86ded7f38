/*
 * Holds one loyalty event and has only setters. Each setter stores its argument unchanged, with no
 * checks, so a null date, id or string stays null.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.util.Date;

/** A loyalty event the app reports (queued, then posted to the loyalty server). */
public class LoyaltyEvent {
    private String appId;
    private String userId;
    private Date eventDate;
    private int eventType;
    private String eventTypeParams;
    private String eventLabel;
    /**
     * Stays 0.0 until setEventValue is called, just as eventType stays 0 until setEventType is
     * called.
     */
    private double eventValue;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setEventTypeParams(String eventTypeParams) {
        this.eventTypeParams = eventTypeParams;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public void setEventValue(double eventValue) {
        this.eventValue = eventValue;
    }
}
