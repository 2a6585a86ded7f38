package com.siemens.sdk.flow.event.data;

import java.util.List;

/** A day of an event, with its agenda. */
public class EventDay {
    private List<AgendaItem> agendaItems;

    public List<AgendaItem> getAgendaItems() {
        return agendaItems;
    }
}
