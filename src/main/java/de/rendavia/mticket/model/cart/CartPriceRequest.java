package de.rendavia.mticket.model.cart;

import com.google.gson.JsonArray;

import de.rendavia.mticket.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/** The cart's products a price request or a purchase sends: those still in their cart period. */
public class CartPriceRequest {
    private final List<CartProduct> products = new ArrayList<>();

    public CartPriceRequest(List<CartProduct> cartProducts) {
        for (CartProduct product : cartProducts) {
            if (product.isInCartTimeWindow()) {
                products.add(product);
            }
        }
    }

    /** A cart of its own (the widget's price of one product): every product is priced, whatever its cart time. */
    public CartPriceRequest(CartRequest cartRequest) {
        products.addAll(cartRequest.getProducts());
        this.cartRequest = cartRequest;
    }

    private CartRequest cartRequest;

    public CartRequest getCartRequest() {
        return cartRequest;
    }

    public int getQuantity() {
        return products.size();
    }

    public JsonArray toJson() {
        return JsonHelper.getGson().toJsonTree(products).getAsJsonArray();
    }
}
