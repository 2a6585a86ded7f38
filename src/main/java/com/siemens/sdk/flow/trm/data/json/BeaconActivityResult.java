package com.siemens.sdk.flow.trm.data.json;

/** The server's answer to a beacon sighting (the guide/departure bar shown for it). */
public class BeaconActivityResult {
}
