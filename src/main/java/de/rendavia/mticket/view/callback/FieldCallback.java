package de.rendavia.mticket.view.callback;

import de.rendavia.mticket.view.FieldEvent;

/** Told of what happens in a product's fields. */
public interface FieldCallback {
    void onFieldEvent(FieldEvent event);
}
