package de.rendavia.mticket.view;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.FieldValues;

import java.util.List;

/** Holds a product's form fields: fills them from values, writes them out, finds them by kind. */
public interface FieldContainer {
    void setFieldValues(FieldValues values);

    void writeValues(JsonObject out, boolean filledOnly, boolean ignoreInvisible);

    <T> List<T> findFields(Class<T> type);
}
