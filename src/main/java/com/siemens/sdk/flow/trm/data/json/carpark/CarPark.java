package com.siemens.sdk.flow.trm.data.json.carpark;

/** A car park. */
public class CarPark {
}
