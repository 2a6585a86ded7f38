/*
 * Lists the products of one category, taken from the JSON under
 * TickeosLibrary.EXTRA_PRODUCT_CATEGORY, in a scrolling vertical layout built in code.
 * onCreateView starts a ProductListLoader for the category's id, and onProductsLoaded adds a row
 * for each product once the background read ends. Tapping a row hands its entry to
 * ProductNavigator with the origin "product_list".
 */
package de.rendavia.mticket.buyticket.productlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.product.ProductNavigator;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.list.ListEntry;
import de.rendavia.mticket.model.product.list.ProductItem;
import de.rendavia.mticket.model.product.list.category.ProductCategory;
import de.tickeos.mobile.android.R;

import java.util.List;

/** The products of one category (the category travels as JSON in the arguments); a row opens its product. */
public class ProductListFragment extends BaseCartFragment implements ProductsReadyListener {
    private LinearLayout list;
    /**
     * When this is null, the loader gets a null id and the title shows the all-products headline.
     */
    private ProductCategory category;

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void setupNavigation() {
        getActivity().setTitle(category != null ? category.getName() : getString(R.string.tickeos_dashboard_headline_all_products));
        getNavigationController().setupBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        category = JsonHelper.getInstance().fromJson(requireArguments().getString(TickeosLibrary.EXTRA_PRODUCT_CATEGORY), ProductCategory.class);
        ScrollView scroll = new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // A new load starts each time the view is made; its result can arrive after the fragment
        // has left, which onProductsLoaded checks.
        new ProductListLoader(this, requireContext(), category == null ? null : category.getId()).execute();
        return scroll;
    }

    @Override
    public void onProductsReady() {
    }

    @Override
    public void onProductsLoaded(List<ListEntry> entries) {
        // The fragment may be detached by the time the background read finishes; without a context
        // no rows can be inflated, so the result is dropped.
        if (getContext() == null) {
            return;
        }
        // Clears rows left from an earlier load.
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final ListEntry entry : entries) {
            // Only product entries get rows; every other kind of entry is skipped.
            if (!(entry instanceof ProductItem)) {
                continue;
            }
            Product product = ((ProductItem) entry).getProduct();
            View row = inflater.inflate(R.layout.fragment_productlist_row, list, false);
            ((TextView) row.findViewById(R.id.tickeos_product_list_entry_name)).setText(product.getTitle());
            TextView description = row.findViewById(R.id.tickeos_product_list_entry_description);
            description.setText(product.getDescription());
            TextView price = row.findViewById(R.id.tickeos_product_list_entry_price);
            // Shown as a starting price. When the backend hides prices, or the price or currency
            // is missing, the price view is removed from the row's layout.
            if (BackendManager.getInstance().isPriceVisible() && product.getPrice() != null && product.getCurrency() != null) {
                price.setText(getString(R.string.tickeos_product_price_starting, PriceFormatter.format(product.getPrice(), product.getCurrency())));
            } else {
                price.setVisibility(View.GONE);
            }
            // The host activity is cast to TickeosActivity, so this fragment must be shown inside
            // one.
            row.setOnClickListener(v -> ProductNavigator.openProduct(entry, (TickeosActivity) getActivity(), "product_list"));
            list.addView(row);
        }
    }
}
