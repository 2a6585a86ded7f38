package de.rendavia.mticket;

import android.app.Activity;
import android.content.Intent;

import de.rendavia.mticket.model.product.ProductIdentifier;

/** Builds the intents that open a shop screen in TickeosActivity. */
public class TickeosIntentBuilder {
    private TickeosLibrary.LibraryAction action;
    private String product;
    private String origin;

    public TickeosIntentBuilder privShowProduct(ProductIdentifier identifier, String origin) {
        this.action = TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN;
        this.product = identifier.getValue();
        this.origin = origin;
        return this;
    }

    public Intent create(Activity activity) {
        Intent intent = new Intent(activity, TickeosActivity.class);
        intent.putExtra(TickeosLibrary.EXTRA_ACTION, action);
        intent.putExtra(TickeosLibrary.EXTRA_PRODUCT, product);
        intent.putExtra(TickeosLibrary.EXTRA_ORIGIN, origin);
        return intent;
    }
}
