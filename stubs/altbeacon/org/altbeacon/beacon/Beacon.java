/*
 * Stands in for the AltBeacon library's Beacon (org.altbeacon:android-beacon-library, which no registry
 * here serves): a beacon in range, its three ids (UUID, major, minor) and its estimated distance in
 * metres. Only what the campaigns SDK calls.
 */
package org.altbeacon.beacon;

public class Beacon {
    private final Identifier id1;
    private final Identifier id2;
    private final Identifier id3;
    private final double distance;

    public Beacon(Identifier id1, Identifier id2, Identifier id3, double distance) {
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.distance = distance;
    }

    public Identifier getId1() {
        return id1;
    }

    public Identifier getId2() {
        return id2;
    }

    public Identifier getId3() {
        return id3;
    }

    public double getDistance() {
        return distance;
    }
}
