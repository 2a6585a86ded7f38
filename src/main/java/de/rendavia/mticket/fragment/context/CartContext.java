package de.rendavia.mticket.fragment.context;

import de.rendavia.mticket.model.cart.CartProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The cart: the products put into it (each priced for its quantity) and their total. */
public class CartContext {
    private static final CartContext GLOBAL = new CartContext();
    private final List<CartProduct> products = new ArrayList<>();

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
