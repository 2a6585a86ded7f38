package de.rendavia.mticket.model.cart;

import de.rendavia.mticket.model.payment.Payment;

import java.util.List;

/**
 * The backend's answer to a cart's price request: the amount, the cart's layout (blocks to show, errors), the
 * product groups the cart's products fall into and the payment methods offered.
 */
public class CartPriceResponse {
    private CartPriceAmount amount;
    private CartLayout layout;
    private List<ProductGroup> groups;
    private List<Payment> payments;

    private transient CartRequest cart;

    /** The cart that was priced, with the price of its only product set from the amount (null when not known). */
    public CartRequest getCart() {
        return cart;
    }

    public void setCart(CartRequest cart) {
        this.cart = cart;
        if (cart != null && amount != null && cart.getProducts().size() == 1) {
            cart.getProducts().get(0).setPrice(amount.getValue());
            cart.getProducts().get(0).setCurrency(amount.getCurrency());
        }
    }

    public CartPriceAmount getAmount() {
        return amount;
    }

    public CartLayout getLayout() {
        return layout;
    }

    public List<ProductGroup> getGroups() {
        return groups;
    }

    public List<Payment> getPayments() {
        return payments;
    }
}
