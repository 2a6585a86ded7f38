/*
 * Opens the detail screen for a product list entry, choosing the fragment by the type of the
 * entry's product item. openProduct records a list-item tracking event with the caller's origin.
 * It then fills a Bundle with the entry's identifier and a fixed "direct" origin, and passes the
 * fragment to showFragment. showFragment attaches the arguments and shows the fragment through the
 * activity's fragment manager, tagged with ProductFragment's simple name. An unrecognised type
 * shows an error dialog instead of navigating.
 */
package de.rendavia.mticket.buyticket.product;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.ErrorDialogs;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.model.product.ExternalProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.list.ListEntry;
import de.rendavia.mticket.model.product.list.entry.ProductItem;
import de.rendavia.mticket.tracking.Tracker;
import de.tickeos.mobile.android.R;

public final class ProductNavigator {

    public static void openProduct(final ListEntry listEntry, @NonNull final TickeosActivity activity, final String origin) {

        final ProductItem productItem = listEntry.getContent().getProductItem();
        final Bundle args = new Bundle();
        final String type = productItem.getType();
        final ProductIdentifier identifier = listEntry.getIdentifier();

        // Tracking runs before the type is checked, so an entry with an unknown type is still
        // tracked.
        Tracker.getInstance().trackListItemEvent(origin, null);

        // A switch on a String throws NullPointerException when the type is null.
        switch (type) {
            case "PRODUCT_EXTERNAL":

                // The external product's title, subtitle and id are serialized to JSON and stored
                // under ProductFragment.EXTRA_EXTERNAL_PRODUCT for ExternalProductFragment.
                final ExternalProduct externalProduct = new ExternalProduct(
                        productItem.getDetails().getTitle(),
                        productItem.getDetails().getSubtitle(),
                        productItem.getDetails().getId()
                );

                args.putString("product_identifier", identifier.getValue());
                args.putString(ProductFragment.EXTRA_EXTERNAL_PRODUCT, JsonHelper.getInstance().toJson(externalProduct));
                args.putString("origin", "direct");
                showFragment(args, new ExternalProductFragment(), activity);
                break;

            case "PRODUCT_TICKEOS":
                args.putString("product_identifier", identifier.getValue());
                args.putString("origin", "direct");
                showFragment(args, new ProductFragment(), activity);
                break;
            default:
                ErrorDialogs.create(activity, R.string.unkown_next_action).show();
        }
    }

    private static void showFragment(final Bundle bundle, @NonNull final Fragment fragment, @NonNull final TickeosActivity activity) {
        fragment.setArguments(bundle);
        activity.getEosFragmentManager().showFragment(fragment, ProductFragment.class.getSimpleName());
    }
}
