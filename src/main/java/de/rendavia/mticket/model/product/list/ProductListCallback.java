/*
 * Receives the list rows built for credit tickets so that the implementer can show them.
 */
package de.rendavia.mticket.model.product.list;

import java.util.List;

public interface ProductListCallback {
    void showCreditTickets(List<ListEntry> entries);
}
