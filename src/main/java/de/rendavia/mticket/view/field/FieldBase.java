package de.rendavia.mticket.view.field;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.form.FieldDescription;
import de.rendavia.mticket.model.item.ItemEntry;
import de.rendavia.mticket.view.FieldItem;
import de.rendavia.mticket.view.FieldView;
import de.rendavia.mticket.view.holder.FieldViewHolder;
import de.tickeos.mobile.android.R;

/**
 * One field of a product's form: it holds the field's value, makes its views, checks the value and writes it into
 * the JSON of the cart entry under the field's name.
 */
public abstract class FieldBase {
    private final FieldView fieldView;
    private String value = "";

    protected FieldBase(FieldView fieldView) {
        this.fieldView = fieldView;
    }

    public FieldView getFieldView() {
        return fieldView;
    }

    public FieldDescription getModel() {
        return fieldView.getDescription();
    }

    public Context getContext() {
        return fieldView.getContext();
    }

    public String getFieldName() {
        return getModel().getName();
    }

    /** The field's views, or null for a field that shows nothing. */
    public abstract FieldViewHolder createView(LayoutInflater inflater, FieldDescription field);

    public abstract void onFieldClick(FieldViewHolder holder);

    public abstract void updateSubfields(FieldViewHolder holder, String groupTag, int runId);

    public void setDefaultValue(String value) {
        setValue(value);
    }

    public boolean isRequired() {
        return getModel().isRequired();
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    /** The field's line for the cart's summary. */
    public FieldItem createItem(ItemEntry entry) {
        return new FieldItem(this, entry);
    }

    /** Writes the value under the field's name; with [filledOnly], an empty value is left out. */
    public void fillJson(JsonObject in, boolean filledOnly, boolean ignoreInvisible) {
        if (!filledOnly || !getValue().isEmpty()) {
            putValue(in, getValue());
        }
    }

    protected void putValue(JsonObject in, String value) {
        in.addProperty(getFieldName(), value);
    }

    /** The error of the field's value, null when it is valid: a required field must be filled. */
    public String validate() {
        if (isRequired() && getValue().trim().isEmpty()) {
            return getContext().getString(R.string.field_required);
        }
        return null;
    }
}
