package com.siemens.sdk.flow.trm.data.json.fnb;

/** A dish of a food-and-beverage store. */
public class Dish {
}
