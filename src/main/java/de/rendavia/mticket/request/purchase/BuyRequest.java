/*
 * Builds the purchase body from the session token and device id read at construction, the payment
 * method's id, and the request's products as cart JSON. The answer is read into ProductBuyInfo,
 * which holds the purchase ids and the total.
 */
package de.rendavia.mticket.request.purchase;

import android.app.Activity;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.model.cart.CartPriceRequest;
import de.rendavia.mticket.model.purchase.ProductBuyInfo;
import de.rendavia.mticket.model.purchase.PurchaseRequest;
import de.rendavia.mticket.request.RequestBase;
import de.rendavia.mticket.sharedprefs.DeviceId;
import de.rendavia.mticket.sharedprefs.PurchasePrefs;

/** Buys the purchase request's products for the logged-in customer, the tickets bound to this device. */
public class BuyRequest extends RequestBase<ProductBuyInfo> {
    private final String token;
    private final String deviceId;
    private final PurchaseRequest request;

    public BuyRequest(Activity activity, PurchaseRequest request) {
        // The token and device id are both read once, when the request is built.
        this.token = PurchasePrefs.getSessionToken(activity);
        this.deviceId = DeviceId.get(activity);
        this.request = request;
    }

    @Override
    public String getPath() {
        return "purchase";
    }

    @Override
    public JsonObject getBody() {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("device_id", deviceId);
        // The payment id is nested in its own object, giving {"payment": {"id": ...}}.
        JsonObject payment = new JsonObject();
        payment.addProperty("id", request.getPaymentId());
        body.add("payment", payment);
        // The cart is built from the products when the body is created. If PurchaseRequest.prepare
        // ran before this, only products still within their cart period are sent.
        body.add("cart", new CartPriceRequest(request.getProducts()).toJson());
        return body;
    }

    @Override
    public ProductBuyInfo parse(JsonObject body) {
        return JsonHelper.getGson().fromJson(body, ProductBuyInfo.class);
    }
}
