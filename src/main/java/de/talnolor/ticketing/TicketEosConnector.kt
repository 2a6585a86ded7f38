package de.talnolor.ticketing

/** The app's connection to its ticket shop, handed to the campaigns SDK's ticketing bridge. */
interface TicketEosConnector
