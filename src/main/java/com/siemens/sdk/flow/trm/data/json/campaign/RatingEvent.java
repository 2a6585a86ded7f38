package com.siemens.sdk.flow.trm.data.json.campaign;

/** The user's rating of an infotainment. */
public class RatingEvent {
    private int infotainmentRef;
    private int rating;

    public RatingEvent() {
    }

    /** The user's rating (1..5 stars) of the infotainment group. */
    public RatingEvent(int infotainmentRef, int rating) {
        this.infotainmentRef = infotainmentRef;
        this.rating = rating;
    }

    public int getInfotainmentRef() {
        return infotainmentRef;
    }
}
