package de.rendavia.mticket.model.message;

import java.io.Serializable;

/** A value the backend changed in a cart entry: the field and its new value. */
public class Correction implements Serializable {
    private String field;
    private String value;

    public String getField() {
        return field;
    }

    public String getValue() {
        return value;
    }
}
