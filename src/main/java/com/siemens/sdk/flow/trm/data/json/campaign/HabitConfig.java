package com.siemens.sdk.flow.trm.data.json.campaign;

/** A habit configuration from the server. */
public class HabitConfig {
    private Integer id;

    public Integer getId() {
        return id;
    }
}
