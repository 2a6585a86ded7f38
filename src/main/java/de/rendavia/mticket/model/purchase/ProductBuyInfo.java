package de.rendavia.mticket.model.purchase;

import java.math.BigDecimal;
import java.util.List;

/** The backend's answer to a purchase: the ids of the purchases made and the amount charged. */
public class ProductBuyInfo {
    private List<String> purchase_ids;
    private BigDecimal total;

    public List<String> getPurchaseIds() {
        return purchase_ids;
    }

    public BigDecimal getTotal() {
        return total;
    }
}
