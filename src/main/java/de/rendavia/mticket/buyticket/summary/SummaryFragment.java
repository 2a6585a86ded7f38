/*
 * Each time the screen resumes, refresh clears the cart's stored price answer, draws the cart at
 * once without prices, then sends a price request and redraws when the answer comes back. bind is
 * the one place that builds the screen from the cart, and it decides whether the buy button is
 * enabled. buy reads the payment that refresh saved in the cart from the first payment of the
 * answer. So the order is always refresh, then the answer, then buy.
 */
package de.rendavia.mticket.buyticket.summary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.context.CartContext;
import de.rendavia.mticket.fragment.login.LoginFragment;
import de.rendavia.mticket.fragment.login.purchase.PurchaseConfirmationLoginFragment;
import de.rendavia.mticket.model.cart.CartPriceResponse;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.cart.ProductGroup;
import de.rendavia.mticket.model.cart.ProductReference;
import de.rendavia.mticket.model.message.ErrorMessage;
import de.rendavia.mticket.model.product.LayoutBlock;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.purchase.PurchaseRequest;
import de.rendavia.mticket.request.price.PriceRequest;
import de.rendavia.mticket.sharedprefs.PurchasePrefs;
import de.rendavia.mticket.store.product.ProductDao;
import de.tickeos.mobile.android.R;

import app.core.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart before the purchase: its products, grouped as the backend's price answer groups them, the blocks and
 * errors of the cart's layout, the backend's total, and "buy", which leads to the login (without a session) or the
 * purchase confirmation. A cart with errors can't be bought.
 */
public class SummaryFragment extends BaseCartFragment {
    /**
     * The price request in flight. It is kept so that a new refresh can cancel it before its
     * answer can overwrite the cart with an out-of-date price.
     */
    private RequestExecutor<CartPriceResponse> priceTask;

    /**
     * The cart can be viewed without a session; buy sends a customer with no session to the login
     * instead.
     */
    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void setupNavigation() {
        getNavigationController().setTitle(R.string.headline_summary);
        getNavigationController().setupBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tickeos_fragment_summary, container, false);
        // Only the click is wired here; bind decides whether the button is enabled.
        view.findViewById(R.id.tickeos_summary_buy).setOnClickListener(v -> buy());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart is priced again on every resume, so changes made on other screens show up here.
        refresh();
    }

    /** Shows the cart and asks the backend for its price again. */
    public void refresh() {
        final CartContext cart = getCartContextProvider().getCartContext();
        // With the old answer gone, the first bind lists the products only, with no total and the
        // buy button disabled, until the new answer arrives.
        cart.setCartPriceResponse(null);
        bind(cart);
        if (priceTask != null) {
            priceTask.cancel(true);
        }
        // An empty cart sends no request; the bind above has already shown the empty-cart text.
        if (cart.isEmpty()) {
            return;
        }
        priceTask = new RequestExecutor<>(result -> {
            // On failure the cart keeps a null answer, so the redraw shows the products without
            // groups or total and buy stays disabled.
            if (result.response.getStatus().isSuccess()) {
                cart.setCartPriceResponse(result.result);
                List<de.rendavia.mticket.model.payment.Payment> payments = result.result.getPayments();
                // The first payment offered becomes the cart's payment; with none offered it is
                // null, and buy then sends a null payment id.
                cart.setPayment(payments == null || payments.isEmpty() ? null : payments.get(0));
            }
            // The answer can arrive after the view is gone, and bind's requireView would throw
            // then.
            if (getView() != null) {
                bind(cart);
            }
        });
        priceTask.execute(new PriceRequest(requireContext(), cart.getCartPriceRequestBody(), 0));
    }

    private void line(LinearLayout parent, CharSequence text) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        parent.addView(view);
    }

    /**
     * The stored product's title, or the identifier's value when no product is stored under it,
     * plus the price when the cart has one. For example, a title "Day ticket" with price 2.80 in
     * EUR gives "Day ticket: 2,80 €".
     */
    private String title(CartProduct cartProduct) {
        Product product = new ProductDao(requireContext(), DatabaseProvider.getInstance(requireContext()))
                .findByIdentifier(cartProduct.getIdentifier());
        String name = product == null ? cartProduct.getIdentifier().getValue() : product.getTitle();
        return cartProduct.getPrice() == null ? name : name + ": " + PriceFormatter.format(cartProduct.getPrice(), cartProduct.getCurrency());
    }

    private void bind(CartContext cart) {
        View view = requireView();
        LinearLayout lines = view.findViewById(R.id.tickeos_summary_lines);
        LinearLayout messages = view.findViewById(R.id.tickeos_summary_messages);
        TextView total = view.findViewById(R.id.tickeos_summary_total);
        Button buy = view.findViewById(R.id.tickeos_summary_buy);
        // Everything is cleared first, because bind runs several times on the same view and would
        // otherwise add rows twice.
        lines.removeAllViews();
        messages.removeAllViews();
        total.setText("");
        buy.setEnabled(false);
        List<CartProduct> products = cart.getProducts();
        if (products.isEmpty()) {
            line(lines, getString(R.string.tickeos_summary_empty));
            return;
        }
        CartPriceResponse price = cart.getCartPriceResponse();
        List<CartProduct> shown = new ArrayList<>();
        // Each group's code comes first, then its products in the answer's order. The shown list
        // stops one cart product from being listed twice. break makes one reference match one cart
        // product, so two cart products with the same identifier need two references.
        if (price != null && price.getGroups() != null) {
            for (ProductGroup group : price.getGroups()) {
                line(lines, group.getCode());
                for (ProductReference reference : group.getProducts()) {
                    for (CartProduct product : products) {
                        if (!shown.contains(product) && product.getIdentifier().equals(reference.getIdentifier())) {
                            line(lines, title(product));
                            shown.add(product);
                            break;
                        }
                    }
                }
            }
        }
        // Products that no group named are listed after the groups. When there is no answer yet,
        // this is every product.
        for (CartProduct product : products) {
            if (!shown.contains(product)) {
                line(lines, title(product));
            }
        }
        // Without an answer the total stays empty and buy stays disabled.
        if (price == null) {
            return;
        }
        if (price.getLayout() != null) {
            if (price.getLayout().getLayoutBlocks() != null) {
                for (LayoutBlock block : price.getLayout().getLayoutBlocks()) {
                    line(messages, block.getTitle() + ": " + block.getText());
                }
            }
            if (price.getLayout().hasErrors()) {
                for (ErrorMessage error : price.getLayout().getErrors()) {
                    line(messages, error.getMessage());
                }
            }
        }
        if (price.getAmount() != null) {
            total.setText(PriceFormatter.format(price.getAmount().getValue(), price.getAmount().getCurrency()));
        }
        // Buying needs an answer without layout errors and a request body with a quantity above
        // zero.
        buy.setEnabled((price.getLayout() == null || !price.getLayout().hasErrors()) && cart.getCartPriceRequestBody().getQuantity() > 0);
    }

    private void buy() {
        CartContext cart = getCartContextProvider().getCartContext();
        if (!PurchasePrefs.isLoggedIn(requireContext())) {
            startFragment(new LoginFragment(), "LoginFragment");
            return;
        }
        // The payment comes from the last successful price answer, or null.
        String paymentId = cart.getPayment() == null ? null : cart.getPayment().getId();
        startFragment(new PurchaseConfirmationLoginFragment(cart, new PurchaseRequest(cart.getProducts(), paymentId)),
                "PurchaseConfirmationLoginFragment");
    }
}
