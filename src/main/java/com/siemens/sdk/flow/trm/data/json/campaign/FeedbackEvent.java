package com.siemens.sdk.flow.trm.data.json.campaign;

/** The user's feedback on an infotainment. */
public class FeedbackEvent {
    private int infotainmentRef;
    private int feedbackElementRef;

    public FeedbackEvent() {
    }

    /** The user's feedback element (e.g. 1 "helpful") on the infotainment group. */
    public FeedbackEvent(int infotainmentRef, int feedbackElementRef) {
        this.infotainmentRef = infotainmentRef;
        this.feedbackElementRef = feedbackElementRef;
    }

    public int getInfotainmentRef() {
        return infotainmentRef;
    }

    public int getFeedbackElementRef() {
        return feedbackElementRef;
    }
}
