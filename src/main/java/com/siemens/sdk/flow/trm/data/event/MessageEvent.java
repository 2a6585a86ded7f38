package com.siemens.sdk.flow.trm.data.event;

/** A message on the SDK's event bus, for example "initUpdateCampaignList". */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
