package com.siemens.sdk.flow.trm.data.json;

/** A beacon sighting as the server keeps it. */
public class BeaconActivity {
}
