package de.rendavia.mticket.store;

import de.rendavia.mticket.model.credit.CreditTicket;

import java.util.Collection;

public interface CreditDao {
    /** The credits, filtered by product (null: all), valid ones only or all, ordered by the column given (null: stored order). */
    Collection<CreditTicket> queryAll(String productIdentifier, boolean validOnly, String orderBy);
}
