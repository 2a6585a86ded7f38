/*
 * Shows one stored product, looked up by the identifier string in the arguments, with a FieldView
 * for each field of its form, and turns the filled form into a cart entry. bindProduct does the
 * lookup and the drawing each time the view is made or a variant is chosen. It rebuilds the field
 * views only when the product changes, so values entered earlier survive a trip to another screen.
 * The fields are started in onResume and stopped in onStop, with location fields also registered
 * with BackendManager for position updates, and they save and restore their state through the
 * fragment's bundle. addToCart validates every field, gathers their JSON values, takes quantity,
 * stations, subproducts and an optional amount from them, and adds the priced CartProduct to the
 * global cart.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.Intent;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.summary.SummaryFragment;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.context.CartContext;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.form.FieldDescription;
import de.rendavia.mticket.model.location.Location;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.store.product.ProductDao;
import de.rendavia.mticket.view.FieldHost;
import de.rendavia.mticket.view.field.FieldBase;
import de.rendavia.mticket.view.field.LocationField;
import de.rendavia.mticket.view.field.SubproductMultipleField;
import de.rendavia.mticket.view.FieldView;
import de.tickeos.mobile.android.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A product's screen: its title, description and price (the product named by the argument "product_identifier",
 * as the last product sync stored it) and its form's fields; "add to cart" checks the fields and puts the product,
 * priced for its quantity, with the form's values into the cart, whose total shows below.
 */
public class ProductFragment extends BaseCartFragment implements FieldHost {
    /**
     * Argument key under which ExternalProductFragment reads the external product's JSON.
     */
    public static final String EXTRA_EXTERNAL_PRODUCT = "external_product";
    /**
     * Set by bindProduct from the database; it stays null before the first bind and when no stored
     * product has the identifier.
     */
    private Product product;
    /**
     * One view per form field of product, in the product's field order; the list outlives the
     * fragment's view, so field state survives the view being made again.
     */
    private final List<FieldView> fieldViews = new ArrayList<>();
    /** The product whose fields fieldViews hold: they stay (with their values) while another screen is above. */
    private String fieldsOf;
    /**
     * The field that opened another screen; onActivityResult hands the result to it once and then
     * clears it.
     */
    private FieldBase requestingField;

    /**
     * Used when the framework recreates the fragment; the arguments, including the identifier,
     * come back with it.
     */
    public ProductFragment() {
    }

    /**
     * Stores the identifier's string form, which bindProduct parses back with
     * ProductIdentifier.parse.
     */
    public ProductFragment(ProductIdentifier identifier) {
        initArguments().putString("product_identifier", identifier.getValue());
    }

    /**
     * Origin is stored only when given; addToCart copies it onto the cart entry, so without it the
     * entry's origin is null.
     */
    public ProductFragment(ProductIdentifier identifier, String origin) {
        this(identifier);
        if (origin != null) {
            initArguments().putString("origin", origin);
        }
    }

    /** A choice made in the product's selection dialog: the product of that value is shown instead. */
    public static void selectProduct(ProductFragment fragment, String value) {
        // Replacing the identifier and marking a variant as chosen keeps bindProduct from opening
        // the variant dialog again after each choice.
        fragment.initArguments().putString("product_identifier", value);
        fragment.initArguments().putBoolean("variant_selected", true);
        // bindProduct does nothing while there is no view; the arguments still name the chosen
        // product for the next onViewCreated.
        fragment.bindProduct();
    }

    /** Hands the stored products among the product's variants to the callback, one by one, then finishes. */
    void findVariants(Product product, ProductCallback<Product> callback) {
        // Lookups run on the calling thread, one query per variant identifier; an identifier with
        // no stored product is skipped.
        ProductDao dao = new ProductDao(requireContext(), DatabaseProvider.getInstance(requireContext()));
        for (ProductIdentifier identifier : product.getVariants()) {
            Product variant = dao.findByIdentifier(identifier);
            if (variant != null) {
                callback.onValue(variant);
            }
        }
        // Called even when no variant was found, so the caller can always act on what it gathered.
        callback.onFinished();
    }

    /** Asks which of the product's variants to buy (a button each, at most three); the choice is shown instead. */
    private void showVariantChoice(Product product) {
        final List<Product> variants = new ArrayList<>();
        findVariants(product, new ProductCallback<Product>() {
            @Override
            public void onValue(Product value) {
                variants.add(value);
            }

            @Override
            public void onFinished() {
                // With zero or one stored variant there is nothing to choose, so no dialog
                // appears; for example, a product listing three variants of which only one is
                // stored shows none.
                if (variants.size() < 2) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(R.string.tickeos_product_choose_variant);
                builder.setPositiveButton(variants.get(0).getTitle(), new SelectProductListener(ProductFragment.this, variants.get(0).getIdentifier().getValue()));
                builder.setNegativeButton(variants.get(1).getTitle(), new SelectProductListener(ProductFragment.this, variants.get(1).getIdentifier().getValue()));
                // The dialog has three button slots, so a fourth or later variant is not offered.
                if (variants.size() > 2) {
                    builder.setNeutralButton(variants.get(2).getTitle(), new SelectProductListener(ProductFragment.this, variants.get(2).getIdentifier().getValue()));
                }
                // Not cancelable, so the dialog closes only through a chosen variant.
                builder.setCancelable(false).show();
            }
        });
    }

    /** Shows the product's validity hint, unless the user asked not to see it again. */
    private void showValidityHint(Product product) {
        // The preference defaults to true, so the hint shows until the preference is stored as
        // false.
        if (product.getValidityHint() == null
                || !MobileShopPrefs.getBoolean(requireContext(), MobileShopPrefKey.SHOW_VALIDITY_HINT, true)) {
            return;
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.tickeos_validity_hint_title)
                .setMessage(product.getValidityHint())
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.tickeos_validity_hint_dismiss, new ValidityHintDismissListener(this))
                .show();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void setupNavigation() {
        if (product != null) {
            // With no product bound, the activity's title is left as it was.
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
        // Runs before restoring, because restoreState needs the field views that bindProduct
        // creates.
        bindProduct();
        // Made again, the fields take back the state they saved (onSaveInstanceState).
        if (savedInstanceState != null) {
            for (FieldView fieldView : fieldViews) {
                fieldView.getField().restoreState(savedInstanceState);
            }
        }
    }

    private void bindProduct() {
        // selectProduct can call this while there is no view; then nothing is bound.
        View view = getView();
        if (view == null) {
            return;
        }
        // Read from the database on every bind, so the product as the latest sync stored it is
        // shown.
        product = new ProductDao(requireContext(), DatabaseProvider.getInstance(requireContext()))
                .findByIdentifier(ProductIdentifier.parse(initArguments().getString("product_identifier")));
        TextView title = view.findViewById(R.id.tickeos_product_title);
        TextView description = view.findViewById(R.id.tickeos_product_description);
        TextView price = view.findViewById(R.id.tickeos_product_price);
        // For an unknown product only the texts are reset; fields, buttons and dialogs are left
        // untouched.
        if (product == null) {
            title.setText(R.string.tickeos_product_unknown);
            description.setText("");
            price.setText("");
            return;
        }
        LinearLayout fields = view.findViewById(R.id.tickeos_product_fields);
        // The layout is emptied first; the field views are added back below.
        fields.removeAllViews();
        String identifier = product.getIdentifier().getValue();
        // Fields are rebuilt only for a different product, so returning to the same one keeps the
        // entered values. The old fields are stopped first so their location listeners are
        // removed.
        if (!identifier.equals(fieldsOf)) {
            stopFields();
            fieldViews.clear();
            for (FieldDescription field : product.getFields()) {
                fieldViews.add(new FieldView(requireContext(), product, field, this));
            }
            fieldsOf = identifier;
            // When a variant is chosen from the dialog the fragment is already resumed and
            // onResume will not run again, so the new fields are started here.
            if (isResumed()) {
                resumeFields();
            }
        }
        for (FieldView fieldView : fieldViews) {
            // A field view kept from an earlier view hierarchy still has its old parent, and
            // addView throws for a child that already has one.
            if (fieldView.getParent() != null) {
                ((ViewGroup) fieldView.getParent()).removeView(fieldView);
            }
            fields.addView(fieldView);
        }
        view.findViewById(R.id.tickeos_cart_total).setOnClickListener(v -> startFragment(new SummaryFragment(), "SummaryFragment"));
        Button add = view.findViewById(R.id.tickeos_product_add_to_cart);
        add.setOnClickListener(v -> addToCart());
        showCartTotal();
        title.setText(product.getTitle());
        description.setText(product.getDescription());
        if (BackendManager.getInstance().isPriceVisible() && product.getPrice() != null && product.getCurrency() != null) {
            price.setText(PriceFormatter.format(product.getPrice(), product.getCurrency()));
        } else {
            price.setText("");
        }
        // Offered on every bind until a variant has been chosen; showVariantChoice itself shows
        // nothing with fewer than two stored variants.
        if (!initArguments().getBoolean("variant_selected")) {
            showVariantChoice(product);
        }
        // Shown on every bind, including after a variant was chosen.
        showValidityHint(product);
    }

    @Override
    public BaseCartFragment getFragment() {
        return this;
    }

    @Override
    public void setRequestingField(FieldBase field) {
        requestingField = field;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location fields are registered here and on each later resume, matching their removal in
        // onStop.
        resumeFields();
    }

    @Override
    public void onStop() {
        // Position updates end once the screen is no longer visible.
        stopFields();
        super.onStop();
    }

    /** Fields that follow the device's position get it while the screen shows. */
    private void resumeFields() {
        for (FieldView fieldView : fieldViews) {
            if (fieldView.getField() instanceof LocationListener) {
                BackendManager.addLocationListener(requireContext(), (LocationListener) fieldView.getField());
            }
            fieldView.getField().onResume();
        }
    }

    private void stopFields() {
        for (FieldView fieldView : fieldViews) {
            if (fieldView.getField() instanceof LocationListener) {
                BackendManager.removeLocationListener((LocationListener) fieldView.getField());
            }
            fieldView.getField().onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (FieldView fieldView : fieldViews) {
            // All fields write into one bundle; onViewCreated hands the same bundle to each
            // field's restoreState.
            fieldView.getField().onSaveState(outState);
        }
    }

    /** A screen a field opened (the station picker) hands back its result to that field. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the call, so a field that opens another screen from its handler can
        // register itself again.
        if (requestingField != null) {
            FieldBase field = requestingField;
            requestingField = null;
            field.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Puts the product into the cart when every field is valid; returns whether it did. */
    public boolean addToCart() {
        boolean valid = true;
        for (FieldView fieldView : fieldViews) {
            // &= rather than && so every field is validated and can show its error, not only the
            // first invalid one.
            valid &= fieldView.validate();
        }
        // Without a product nothing is added, although the fields have already shown their errors.
        if (!valid || product == null) {
            return false;
        }
        JsonObject values = new JsonObject();
        int quantity = 1;
        CartProduct cartProduct = new CartProduct();
        Map<String, JsonObject> subproducts = new HashMap<>();
        for (FieldView fieldView : fieldViews) {
            // Each field adds its own entries to values; the lookup by name below relies on each
            // entry being written under its field's name.
            fieldView.getField().fillJson(values, true, false);
            String name = fieldView.getDescription().getName();
            // An empty quantity field keeps 1; otherwise the trimmed text is parsed, so " 3 "
            // gives 3.
            if ("quantity".equals(name) && !fieldView.getField().getValue().isEmpty()) {
                quantity = Integer.parseInt(fieldView.getField().getValue().trim());
            }
            // The chosen stations and extras go with the order: the destination field, another single station as the start.
            JsonElement value = values.get(name);
            // If several non-destination station fields are filled, the last one in field order
            // becomes the start.
            if (fieldView.getField() instanceof LocationField && value != null && value.isJsonObject()) {
                Location station = JsonHelper.getGson().fromJson(value, Location.class);
                if ("destination".equals(name)) cartProduct.setDestination(station); else cartProduct.setLocation(station);
            } else if (fieldView.getField() instanceof SubproductMultipleField && value != null) {
                subproducts.put(name, value.getAsJsonObject());
            }
        }
        cartProduct.setSubproducts(subproducts);
        // A fresh GUID for each add, so adding the same product twice gives two distinct entries.
        cartProduct.setGuid(UUID.randomUUID().toString());
        cartProduct.setIdentifier(product.getIdentifier());
        cartProduct.setQuantity(quantity);
        cartProduct.setOrigin(initArguments().getString("origin"));
        cartProduct.setCurrency(product.getCurrency());
        // Unit price is the stored price, or zero without one; an "amount" from the form replaces
        // it and may use a decimal comma. For example, amount "2,50" with quantity 3 gives 2.50 ×
        // 3 = 7.50.
        BigDecimal unitPrice = product.getPrice() == null ? BigDecimal.ZERO : product.getPrice();
        if (values.has("amount")) {
            unitPrice = new BigDecimal(values.get("amount").getAsString().replace(',', '.'));
        }
        cartProduct.setPrice(unitPrice.multiply(BigDecimal.valueOf(quantity)));
        cartProduct.markUpdatedInCart(requireContext());
        CartContext.getGlobal().add(cartProduct);
        // Refreshed so the total includes the new entry.
        showCartTotal();
        return true;
    }

    private void showCartTotal() {
        TextView total = requireView().findViewById(R.id.tickeos_cart_total);
        CartContext cart = CartContext.getGlobal();
        // An empty cart leaves the line blank; otherwise the entry count and the formatted total
        // fill the string's two placeholders.
        if (cart.isEmpty()) {
            total.setText("");
        } else {
            total.setText(getString(R.string.tickeos_cart_total, cart.getProducts().size(),
                    PriceFormatter.format(cart.getTotal(), cart.getCurrency())));
        }
    }
}
