package com.siemens.sdk.flow.event.data;

/** A speaker at an event. */
public class Speaker {
    private int id;

    public int getId() {
        return id;
    }
}
