package com.siemens.sdk.flow.event.data;

import java.util.List;

/** An event the SDK shows, with its days. */
public class Event {
    private Integer id;
    private List<EventDay> eventDays;

    public Integer getId() {
        return id;
    }

    public List<EventDay> getEventDays() {
        return eventDays;
    }
}
