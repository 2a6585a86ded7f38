/*
 * Holds a value from the form definition without showing anything. setDefaultValue stores the
 * string and fillJson passes it to putValue, while createView returns no holder and clicks and
 * subfield updates do nothing.
 */
package de.rendavia.mticket.view.field;

import android.view.LayoutInflater;

import com.google.gson.JsonObject;
import de.rendavia.mticket.model.form.FieldDescription;
import de.rendavia.mticket.view.FieldView;
import de.rendavia.mticket.view.holder.FieldViewHolder;

public final class DefaultValueField
        extends FieldBase {

    private String textValue;

    public DefaultValueField(FieldView view) {
        super(view);
    }

    @Override
    public final void fillJson(JsonObject in, boolean filledOnly, boolean ignoreInvisible) {
        if (!ignoreInvisible) {
            // The stored value is written only when ignoreInvisible is false; filledOnly is not
            // consulted, so a null value that was never set is passed on as null.
            putValue(in, textValue);
        }
    }

    @Override
    public final void setDefaultValue(String value) {
        textValue = value;
    }

    @Override
    public final FieldViewHolder createView(LayoutInflater inflater, FieldDescription field) {
        return null;
    }

    @Override
    public final void onFieldClick(FieldViewHolder holder) {
    }

    @Override
    public final void updateSubfields(FieldViewHolder container, String groupTag, int runId) {
    }
}
