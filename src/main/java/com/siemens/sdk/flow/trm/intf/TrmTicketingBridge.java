package com.siemens.sdk.flow.trm.intf;

/** How the SDK reaches the app's ticketing: the app implements it and hands it over at init (Utils.getTicketing()). */
public interface TrmTicketingBridge {
}
