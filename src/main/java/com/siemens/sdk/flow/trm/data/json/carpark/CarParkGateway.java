package com.siemens.sdk.flow.trm.data.json.carpark;

import java.util.List;

/** A car park's gateway with its entrances. */
public class CarParkGateway {
    private List<Entrance> entrance;

    public List<Entrance> getEntrance() {
        return entrance;
    }
}
