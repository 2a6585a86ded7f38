package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.field.FieldBase;

/** A check of a form field's value, with the message shown when it fails. */
public abstract class FieldValidator {
    private final FieldBase field;
    private String message;

    public FieldValidator(FieldBase field, String message) {
        this.field = field;
        this.message = message;
    }

    /** Whether the field's value passes; with [ignoreEmpty], an empty value passes. */
    public abstract boolean validate(FieldBase field, boolean ignoreEmpty);

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
