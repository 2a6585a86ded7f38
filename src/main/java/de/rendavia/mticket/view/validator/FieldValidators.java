package de.rendavia.mticket.view.validator;

import java.util.ArrayList;

/** A field's validators, in the order they run. */
public class FieldValidators extends ArrayList<FieldValidator> {
    /** The index of the first validator of the type, -1 for none. */
    public int indexOfType(Class<? extends FieldValidator> type) {
        for (int i = 0; i < size(); i++) {
            if (type.isInstance(get(i))) {
                return i;
            }
        }
        return -1;
    }
}
