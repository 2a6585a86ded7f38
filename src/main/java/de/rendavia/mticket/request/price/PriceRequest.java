/*
 * Posts the cart's JSON form with the stored session token to the cart path. After parsing, it
 * attaches the requested cart to the response.
 */
package de.rendavia.mticket.request.price;

import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.model.cart.CartPriceRequest;
import de.rendavia.mticket.model.cart.CartPriceResponse;
import de.rendavia.mticket.request.RequestBase;
import de.rendavia.mticket.sharedprefs.PurchasePrefs;

/** Asks the backend for a cart's price, its layout, product groups and payment methods. */
public class PriceRequest extends RequestBase<CartPriceResponse> {
    private final String token;
    private final CartPriceRequest cart;

    public PriceRequest(Context context, CartPriceRequest cart, int flags) {
        // The token is read once at construction, so a later change of the stored token does not
        // affect this request.
        this.token = PurchasePrefs.getSessionToken(context);
        this.cart = cart;
    }

    @Override
    public String getPath() {
        return "cart";
    }

    @Override
    public JsonObject getBody() {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.add("cart", cart.toJson());
        return body;
    }

    @Override
    public CartPriceResponse parse(JsonObject body) {
        CartPriceResponse response = JsonHelper.getGson().fromJson(body, CartPriceResponse.class);
        // Attaches the cart only when Gson produced a response object.
        if (response != null) {
            // Stores the cart this request sent on the response, so the price arrives together
            // with the cart it was computed for.
            response.setCart(cart.getCartRequest());
        }
        return response;
    }
}
