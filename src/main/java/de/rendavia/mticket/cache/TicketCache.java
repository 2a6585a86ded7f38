package de.rendavia.mticket.cache;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import java.util.HashMap;
import java.util.Map;

/** The tickets opened recently, by purchase id; cleared when a ticket's content changes. */
public final class TicketCache {
    private static final Map<String, BaseTicketMeta> CACHE = new HashMap<>();

    private TicketCache() {
    }

    public static synchronized BaseTicketMeta get(String purchaseId) {
        return CACHE.get(purchaseId);
    }

    public static synchronized void put(BaseTicketMeta meta) {
        CACHE.put(meta.getPurchaseId(), meta);
    }

    public static synchronized void clear() {
        CACHE.clear();
    }
}
