/*
 * Dialog button handler that passes the value it was built with to ProductFragment.selectProduct
 * for its fragment, whichever button was pressed.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.DialogInterface;

final class SelectProductListener implements DialogInterface.OnClickListener {

    private final ProductFragment fragment;
    private final String value;

    SelectProductListener(ProductFragment fragment, String value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProductFragment.selectProduct(fragment, value);
    }
}
