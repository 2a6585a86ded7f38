/*
 * Stands in for the AltBeacon library's Region (org.altbeacon:android-beacon-library, which no registry
 * here serves): a named set of beacons that is ranged. Only what the campaigns SDK calls.
 */
package org.altbeacon.beacon;

public class Region {
    private final String uniqueId;

    public Region(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
