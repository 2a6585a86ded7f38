package de.rendavia.mticket.view;

import de.rendavia.mticket.view.field.FieldBase;

/** Something that happened to a form field; type 0: its value changed. */
public class FieldEvent {
    public static final int TYPE_VALUE_CHANGED = 0;
    private final int type;
    private final FieldBase field;

    public FieldEvent(int type, FieldBase field) {
        this.type = type;
        this.field = field;
    }

    public int getType() {
        return type;
    }

    public FieldBase getField() {
        return field;
    }
}
