package de.rendavia.mticket.view.field;

import de.rendavia.mticket.view.FieldEvent;

/** Gets what happens to form fields (a value changed). */
public interface FieldEventListener {
    void dispatchEvent(FieldEvent event);
}
