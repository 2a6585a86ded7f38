/*
 * Wraps a single product identifier so it can travel inside a parcel, for example as an entry in a
 * product group's list; the identifier is written with the given flags and read back using
 * ProductIdentifier's class loader.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.product.ProductIdentifier;

public class ProductReference implements Parcelable {
	public static final Parcelable.Creator<ProductReference> CREATOR = new Parcelable.Creator<ProductReference>() {
		@Override
		public ProductReference createFromParcel(Parcel in) {
			return new ProductReference(in);
		}

		@Override
		public ProductReference[] newArray(int size) {
			return new ProductReference[size];
		}
	};

	private ProductIdentifier identifier;

	public final ProductIdentifier getIdentifier() {
		return this.identifier;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.identifier, flags);
	}

	public ProductReference(Parcel in) {
		this.identifier = in.readParcelable(ProductIdentifier.class.getClassLoader());
	}
}
