package de.rendavia.mticket.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.cart.CartPriceRequest;
import de.rendavia.mticket.model.cart.CartProduct;

import java.util.ArrayList;
import java.util.List;

/** A purchase of the cart's products with a payment method. */
public class PurchaseRequest implements Parcelable {
    public static final Creator<PurchaseRequest> CREATOR = new Creator<PurchaseRequest>() {
        @Override
        public PurchaseRequest createFromParcel(Parcel in) {
            return new PurchaseRequest(in);
        }

        @Override
        public PurchaseRequest[] newArray(int size) {
            return new PurchaseRequest[size];
        }
    };

    private List<CartProduct> products;
    private final String paymentId;

    public PurchaseRequest(List<CartProduct> products, String paymentId) {
        this.products = new ArrayList<>(products);
        this.paymentId = paymentId;
    }

    private PurchaseRequest(Parcel in) {
        products = in.createTypedArrayList(CartProduct.CREATOR);
        paymentId = in.readString();
    }

    /** How many of the products have left their cart period since they were put into the cart. */
    public int getRemovedCount() {
        return products.size() - new CartPriceRequest(products).getQuantity();
    }

    /** Drops the products whose cart period ended, before the request is sent. */
    public void prepare() {
        List<CartProduct> kept = new ArrayList<>();
        for (CartProduct product : products) {
            if (product.isInCartTimeWindow()) {
                kept.add(product);
            }
        }
        products = kept;
    }

    public List<CartProduct> getProducts() {
        return products;
    }

    public String getPaymentId() {
        return paymentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(products);
        dest.writeString(paymentId);
    }
}
