/*
 * Shows an external product as a vertical layout built in code, with its title above its subtitle.
 * The product comes from the JSON text stored under EXTRA_EXTERNAL_PRODUCT in the arguments, and
 * no sign-in is asked for.
 */
package de.rendavia.mticket.buyticket.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.model.product.ExternalProduct;

/** A product sold outside the shop: its title and subtitle. */
public class ExternalProductFragment extends BaseCartFragment {
    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The product is parsed again each time the view is made, so the arguments must carry its
        // JSON whenever the screen is created, including when it is recreated.
        ExternalProduct product = JsonHelper.getInstance().fromJson(requireArguments().getString(ProductFragment.EXTRA_EXTERNAL_PRODUCT), ExternalProduct.class);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(product.getTitle());
        TextView subtitle = new TextView(getContext());
        subtitle.setText(product.getSubtitle());
        layout.addView(title);
        layout.addView(subtitle);
        return layout;
    }
}
