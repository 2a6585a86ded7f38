/*
 * Which ticket list a TicketListFragment shows: valid or expired.
 */
package de.rendavia.mticket.fragment.ticketlist;

public enum TicketListTabId {
    VALID, EXPIRED
}
