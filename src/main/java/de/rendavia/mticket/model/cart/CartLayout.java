/*
 * Carries a cart's layout blocks together with any error messages and moves them between Android
 * components as a Parcelable. Instances are built only from a parcel, through CREATOR, and the
 * constructor reads the two lists in the order writeToParcel writes them.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.CollectionHelper;
import de.rendavia.mticket.common.ParcelHelper;
import de.rendavia.mticket.model.message.ErrorMessage;
import de.rendavia.mticket.model.product.LayoutBlock;

import java.util.List;

public class CartLayout implements Parcelable {
	public static final Creator<CartLayout> CREATOR = new Creator<CartLayout>() {
		@Override
		public CartLayout createFromParcel(Parcel in) {
			return new CartLayout(in);
		}

		@Override
		public CartLayout[] newArray(int size) {
			return new CartLayout[size];
		}
	};

	private List<LayoutBlock> layout_blocks;
	private List<ErrorMessage> errors;

	/**
	 * Reading layout_blocks before errors must stay in step with writeToParcel, or each list would
	 * be read from the other's bytes.
	 */
	public CartLayout(Parcel in) {
		this.layout_blocks = ParcelHelper.readList(in, LayoutBlock.class.getClassLoader());
		this.errors = ParcelHelper.readList(in, ErrorMessage.class.getClassLoader());
	}

	public final List<LayoutBlock> getLayoutBlocks() {
		return layout_blocks;
	}

	public final List<ErrorMessage> getErrors() {
		return errors;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		ParcelHelper.writeList(dest, this.layout_blocks, flags);
		ParcelHelper.writeList(dest, this.errors, flags);
	}

	public final boolean hasErrors() {
		return !CollectionHelper.isNullOrEmpty(this.errors);
	}
}
