/*
 * An empty value passes only when empties are ignored, as FieldBase asks for optional fields;
 * otherwise String.matches must match the whole value, so the pattern "a" rejects "ab".
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.field.FieldBase;

/** Checks the field's value against the pattern of its configuration ("regex"). */
public class RegexValidator extends FieldValidator {
    private final String pattern;

    public RegexValidator(FieldBase field, String message, String pattern) {
        super(field, message);
        this.pattern = pattern;
    }

    @Override
    public boolean validate(FieldBase field, boolean ignoreEmpty) {
        String value = field.getValue();
        return (ignoreEmpty && value.isEmpty()) || value.matches(pattern);
    }
}
