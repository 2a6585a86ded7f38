package de.rendavia.mticket.buyticket.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.store.product.ProductDao;
import de.tickeos.mobile.android.R;

/**
 * A product's screen: its title, description and price (the product named by the argument "product_identifier",
 * as the last product sync stored it).
 */
public class ProductFragment extends BaseCartFragment {
    public static final String EXTRA_EXTERNAL_PRODUCT = "external_product";
    private Product product;

    public ProductFragment() {
    }

    public ProductFragment(ProductIdentifier identifier) {
        initArguments().putString("product_identifier", identifier.getValue());
    }

    public ProductFragment(ProductIdentifier identifier, String origin) {
        this(identifier);
        if (origin != null) {
            initArguments().putString("origin", origin);
        }
    }

    /** A choice made in the product's selection dialog: the product of that value is shown instead. */
    public static void selectProduct(ProductFragment fragment, String value) {
        fragment.initArguments().putString("product_identifier", value);
        fragment.bindProduct();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void setupNavigation() {
        if (product != null) {
            getActivity().setTitle(product.getTitle());
        }
        getNavigationController().setupBackButton();
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindProduct();
    }

    private void bindProduct() {
        View view = getView();
        if (view == null) {
            return;
        }
        product = new ProductDao(requireContext(), DatabaseProvider.getInstance(requireContext()))
                .findByIdentifier(ProductIdentifier.parse(initArguments().getString("product_identifier")));
        TextView title = view.findViewById(R.id.tickeos_product_title);
        TextView description = view.findViewById(R.id.tickeos_product_description);
        TextView price = view.findViewById(R.id.tickeos_product_price);
        if (product == null) {
            title.setText(R.string.tickeos_product_unknown);
            description.setText("");
            price.setText("");
            return;
        }
        title.setText(product.getTitle());
        description.setText(product.getDescription());
        if (BackendManager.getInstance().isPriceVisible() && product.getPrice() != null && product.getCurrency() != null) {
            price.setText(PriceFormatter.format(product.getPrice(), product.getCurrency()));
        } else {
            price.setText("");
        }
    }
}
