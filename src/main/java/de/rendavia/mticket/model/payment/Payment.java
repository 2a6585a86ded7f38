package de.rendavia.mticket.model.payment;

import java.math.BigDecimal;

/**
 * A payment method the backend offers for a cart: its id and type, whether the purchase must be confirmed by a login,
 * whether it must be set up with the provider first, a discount it grants, and PayPal's button details.
 */
public class Payment {
    private String id;
    private String type;
    private String pay_pal_code;
    private boolean logo_left;
    private boolean login_required;
    private boolean init_required;
    private Discount discount;

    public static class Discount {
        private boolean active;
        private BigDecimal value;

        public boolean isActive() {
            return active;
        }

        public BigDecimal getValue() {
            return value;
        }
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getPayPalCode() {
        return pay_pal_code;
    }

    public boolean isLogoLeft() {
        return logo_left;
    }

    public boolean isLoginRequired() {
        return login_required;
    }

    public boolean isInitRequired() {
        return init_required;
    }

    public boolean isDiscounted() {
        return discount != null;
    }

    public Discount getDiscount() {
        return discount;
    }
}
