package de.rendavia.mticket.view;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.FieldValues;

/** What a field with subfields does with them: collect, write and check their values. */
public interface SubfieldController {
    FieldValues collectValues(boolean filledOnly);

    void fillJson(JsonObject in, boolean filledOnly, boolean ignoreInvisible);

    boolean validate(boolean showErrors);
}
