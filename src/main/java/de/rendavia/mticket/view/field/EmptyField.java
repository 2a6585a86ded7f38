/*
 * A placeholder field with no view and no value: createView returns no holder, isRequired is
 * false, fillJson writes nothing, setValue ignores its argument and getValue returns an empty
 * string.
 */
package de.rendavia.mticket.view.field;

import android.view.LayoutInflater;

import com.google.gson.JsonObject;
import de.rendavia.mticket.model.form.FieldDescription;
import de.rendavia.mticket.model.item.ItemEntry;
import de.rendavia.mticket.view.FieldItem;
import de.rendavia.mticket.view.FieldView;
import de.rendavia.mticket.view.holder.FieldViewHolder;

/**
 * Empty field class
 */
public final class EmptyField extends FieldBase {
    public EmptyField(FieldView view) {
        super(view);
    }

    @Override
    public final FieldViewHolder createView(LayoutInflater layoutInflater, FieldDescription field) {
        return null;
    }

    @Override
    public final void setDefaultValue(String value) {

    }

    @Override
    public final boolean isRequired() {
        return false;
    }

    /**
     * Unlike the other members, this one does real work: it builds a plain FieldItem for the
     * entry, so an item list still gets an entry for this field.
     */
    @Override
    public final FieldItem createItem(ItemEntry entry) {
        return new FieldItem(this, entry);
    }

    @Override
    public final void onFieldClick(FieldViewHolder holder) {
    }

    @Override
    public final void updateSubfields(FieldViewHolder holder, String debugString, int progress) {
    }

    @Override
    public final void fillJson(JsonObject in, boolean filledOnly, boolean ignoreInvisible) {

    }

    @Override
    public final void setValue(String argument) {
    }

    @Override
    public final String getValue() {
        return "";
    }
}
