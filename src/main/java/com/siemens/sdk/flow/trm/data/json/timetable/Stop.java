package com.siemens.sdk.flow.trm.data.json.timetable;

/** A timetable stop. */
public class Stop {
}
