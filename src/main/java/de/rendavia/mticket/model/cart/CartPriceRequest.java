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

    public int getQuantity() {
        return products.size();
    }

    public JsonArray toJson() {
        return JsonHelper.getGson().toJsonTree(products).getAsJsonArray();
    }
}
