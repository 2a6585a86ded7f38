/*
 * Writes only the product list to a Parcel and rebuilds a cart from it.
 */
package de.rendavia.mticket.fragment.context;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.cart.CartProduct;

/** A cart that can travel in a screen's arguments (its products). */
public class PersistableCartContext extends CartContext implements Parcelable {
    public static final Creator<PersistableCartContext> CREATOR = new Creator<PersistableCartContext>() {
        @Override
        public PersistableCartContext createFromParcel(Parcel in) {
            PersistableCartContext cart = new PersistableCartContext();
            // Products are added through add, so the rebuilt cart starts with no price response
            // and no payment.
            for (CartProduct product : in.createTypedArrayList(CartProduct.CREATOR)) {
                cart.add(product);
            }
            return cart;
        }

        @Override
        public PersistableCartContext[] newArray(int size) {
            return new PersistableCartContext[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        // Synchronized like CartContext's methods, so the list cannot change mid-write. Order is
        // kept, so getCurrency reads the same first product after the trip.
        dest.writeTypedList(products);
    }
}
