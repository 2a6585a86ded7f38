/*
 * Groups product references under a code and a type and records whether buying them needs a login.
 * It travels between components as a Parcelable whose constructor reads code, type, products and
 * the login flag in the order writeToParcel writes them.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.ParcelHelper;

import java.util.ArrayList;
import java.util.List;

public class ProductGroup implements Parcelable {

    public static final Parcelable.Creator<ProductGroup> CREATOR = new Parcelable.Creator<ProductGroup>() {
        @Override
        public ProductGroup createFromParcel(Parcel in) {
            return new ProductGroup(in);
        }

        @Override
        public ProductGroup[] newArray(int size) {
            return new ProductGroup[size];
        }
    };
    private String code;
    private String type;
    private boolean requiresLogin;

    /**
     * Starts empty for the no-argument and code-only constructors; the parcel constructor replaces
     * it with whatever ParcelHelper.readList returns.
     */
    private List<ProductReference> products = new ArrayList<ProductReference>();

    public ProductGroup() {
    }

    public ProductGroup(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }

    public final List<ProductReference> getProducts() {
        return this.products;
    }

    public final boolean isRequiresLogin() {
        return this.requiresLogin;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProductGroup that = (ProductGroup) o;
        // requiresLogin plays no part in equality, and code and type must be non-null here because
        // equals is called on them directly.
        if (!code.equals(that.code)) return false;
        if (!type.equals(that.type)) return false;
        return products.equals(that.products);
    }

    public int hashCode() {
        // Combines the same three fields as equals with the usual multiply-by-31 step, so equal
        // groups hash alike.
        int result = code.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + products.hashCode();
        return result;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.type);
        ParcelHelper.writeList(dest, this.products, flags);
        dest.writeByte((byte) (this.requiresLogin ? 1 : 0));
    }

    public ProductGroup(Parcel in) {
        this.code = in.readString();
        this.type = in.readString();
        this.products = ParcelHelper.readList(in, ProductReference.class.getClassLoader());
        this.requiresLogin = in.readByte() != 0;
    }
}
