package com.siemens.sdk.flow.event.data;

import java.util.List;

/** An agenda item of an event day: its speakers. */
public class AgendaItem {
    private List<Speaker> speakers;

    public List<Speaker> getSpeakers() {
        return speakers;
    }
}
