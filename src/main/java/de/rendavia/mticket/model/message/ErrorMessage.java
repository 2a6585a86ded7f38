package de.rendavia.mticket.model.message;

import java.io.Serializable;

/** An error the backend reports about a cart entry: the field and the text. */
public class ErrorMessage implements Serializable {
    private String field;
    private String message;

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }
}
