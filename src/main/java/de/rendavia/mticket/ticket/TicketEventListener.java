/*
 * Subtype of TicketActionListener that adds no methods of its own.
 */
package de.rendavia.mticket.ticket;

public interface TicketEventListener extends TicketActionListener {
}
