package app.core;

import javax.inject.Provider;

/** Provides the ticket source. */
public interface TicketProvider extends Provider<TicketSource> {
}
