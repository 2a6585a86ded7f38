package de.rendavia.mticket.view;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.view.field.FieldBase;

/** The screen that shows a form's fields: the fields open other screens from it and get their results through it. */
public interface FieldHost {
    BaseCartFragment getFragment();

    /** The field that opens a screen: the screen's result goes to it. */
    void setRequestingField(FieldBase field);
}
