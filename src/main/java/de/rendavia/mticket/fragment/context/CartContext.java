package de.rendavia.mticket.fragment.context;

import de.rendavia.mticket.model.cart.CartPriceRequest;
import de.rendavia.mticket.model.cart.CartPriceResponse;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.payment.Payment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The cart: the products put into it (each priced for its quantity) and their total. */
public class CartContext {
    private static final CartContext GLOBAL = new CartContext();
    protected final List<CartProduct> products = new ArrayList<>();
    private CartPriceResponse cartPriceResponse;
    private Payment payment;

    /** The cart the shop's screens share. */
    public static CartContext getGlobal() {
        return GLOBAL;
    }

    public synchronized void add(CartProduct product) {
        products.add(product);
    }

    public synchronized List<CartProduct> getProducts() {
        return new ArrayList<>(products);
    }

    public synchronized boolean isEmpty() {
        return products.isEmpty();
    }

    public synchronized void clear() {
        products.clear();
        cartPriceResponse = null;
        payment = null;
    }

    /** The backend's last price answer for the cart (amount, layout, groups, payments), null before one. */
    public synchronized CartPriceResponse getCartPriceResponse() {
        return cartPriceResponse;
    }

    public synchronized void setCartPriceResponse(CartPriceResponse response) {
        this.cartPriceResponse = response;
    }

    /** The payment method chosen for the purchase, null before one is. */
    public synchronized Payment getPayment() {
        return payment;
    }

    public synchronized void setPayment(Payment payment) {
        this.payment = payment;
    }

    /** The cart's products a price request or purchase sends (those still in their cart period). */
    public synchronized CartPriceRequest getCartPriceRequestBody() {
        return new CartPriceRequest(products);
    }

    /** The sum of the products' prices; zero for an empty cart. */
    public synchronized BigDecimal getTotal() {
        BigDecimal total = BigDecimal.ZERO;
        for (CartProduct product : products) {
            if (product.getPrice() != null) {
                total = total.add(product.getPrice());
            }
        }
        return total;
    }

    /** The cart's currency (its first product's), null for an empty cart. */
    public synchronized String getCurrency() {
        return products.isEmpty() ? null : products.get(0).getCurrency();
    }
}
