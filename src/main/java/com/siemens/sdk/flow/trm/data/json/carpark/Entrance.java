package com.siemens.sdk.flow.trm.data.json.carpark;

/** An entrance of a car park gateway. */
public class Entrance {
    private int entranceNumber;
    private int entranceDirection;

    public int getEntranceNumber() {
        return entranceNumber;
    }

    public int getEntranceDirection() {
        return entranceDirection;
    }
}
