package de.rendavia.mticket.model.response;

/** A backend answer that carries one message for the user. */
public class SimpleMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean hasContent() {
        return message != null && !message.isEmpty();
    }
}
