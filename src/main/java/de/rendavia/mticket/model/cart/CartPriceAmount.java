package de.rendavia.mticket.model.cart;

import java.math.BigDecimal;

/** The price the backend computed for a cart. */
public class CartPriceAmount {
    private BigDecimal value;
    private String currency;

    public BigDecimal getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }
}
