/*
 * Checked exception for a purchase id with no stored ticket; its message names the id.
 */
package de.rendavia.mticket.exception;

public class TicketNotFoundException extends Exception {
    public TicketNotFoundException(String purchaseId) {
        super("No ticket " + purchaseId);
    }
}
