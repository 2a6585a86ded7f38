package de.rendavia.mticket.model.cart;

import java.util.ArrayList;
import java.util.List;

/** The products of a cart to be priced, each found again by its cart id (guid). */
public class CartRequest {
    private final List<CartProduct> products = new ArrayList<>();

    public void addProduct(CartProduct product) {
        products.add(product);
    }

    public List<CartProduct> getProducts() {
        return products;
    }

    public CartProduct findProduct(String id) {
        for (CartProduct product : products) {
            if (id != null && id.equals(product.getGuid())) {
                return product;
            }
        }
        return null;
    }
}
