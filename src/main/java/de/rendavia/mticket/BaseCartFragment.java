package de.rendavia.mticket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import de.rendavia.mticket.control.AdapterRecycler;
import de.rendavia.mticket.fragment.PurchaseRetryController;
import de.rendavia.mticket.fragment.context.CartContext;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.payment.Payment;
import de.rendavia.mticket.model.purchase.ProductBuyInfo;
import de.rendavia.mticket.model.purchase.PurchaseRequest;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.PurchasePrefs;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the shop's screens, hosted by TickeosActivity: title bar setup, the inline message panel, the horizontal
 * progress bar, and opening other screens. A screen that needs a logged-in user sends a user without a session to
 * the login first.
 */
public abstract class BaseCartFragment extends Fragment implements IntentExtras, PurchaseRetryController.RetryListener {
    public static final String ARG_CART_CONTEXT = "de.rendavia.mticket.ARG_CART_CONTEXT";
    private final List<Object[]> deferredResults = new ArrayList<>();
    protected TickeosActivity mActivity;
    protected LinearLayout mInlineMessagePanel;
    protected RelativeLayout mProgressbarHorizontal;
    protected TextView mProgressbarText;
    private NavigationController navigationController;

    public abstract boolean isAuthenticationRequired();

    public void setupNavigation() {
        getNavigationController().refreshNavigation();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (TickeosActivity) context;
        navigationController = new NavigationController(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupNavigation();
    }

    public NavigationController getNavigationController() {
        return navigationController;
    }

    public EosFragmentManager getEosFragmentManager() {
        return mActivity.getEosFragmentManager();
    }

    @Override
    public Bundle initArguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @Override
    public void startFragment(Fragment fragment, String tag) {
        getEosFragmentManager().showFragment(fragment, tag);
    }

    /** Shows the messages waiting for the shop's screens (PurchasePrefs) in the inline panel, or hides it. */
    public void upDateMessagesView() {
        if (mInlineMessagePanel == null || getContext() == null) {
            return;
        }
        mInlineMessagePanel.removeAllViews();
        String message = PurchasePrefs.getInlineMessage(getContext());
        if (message == null || message.isEmpty()) {
            mInlineMessagePanel.setVisibility(View.GONE);
        } else {
            TextView text = new TextView(getContext());
            text.setText(message);
            mInlineMessagePanel.addView(text);
            mInlineMessagePanel.setVisibility(View.VISIBLE);
        }
    }

    public void updateProgressBar(boolean visible, String message) {
        if (mProgressbarHorizontal != null) {
            mProgressbarHorizontal.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mProgressbarText != null) {
            mProgressbarText.setText(message);
        }
    }

    /** The cart this screen works on: the one in its arguments, else the shared one. */
    public CartContextProvider getCartContextProvider() {
        return () -> {
            Object cart = getArguments() == null ? null : getArguments().getParcelable(ARG_CART_CONTEXT);
            return cart instanceof CartContext ? (CartContext) cart : CartContext.getGlobal();
        };
    }

    public void clearGlobalCartContext() {
        CartContext.getGlobal().clear();
    }

    /** Whether every product in the cart is a credit (nothing to pay, a credit to validate). */
    public boolean hasOnlyCreditsInCard() {
        List<CartProduct> products = getCartContextProvider().getCartContext().getProducts();
        for (CartProduct product : products) {
            if (!product.hasCreditAmount()) {
                return false;
            }
        }
        return !products.isEmpty();
    }

    /** Whether the payment must be set up with its provider before the purchase. */
    public boolean isPaymentInitRequired(CartContextProvider provider, PurchaseRequest request) {
        Payment payment = provider.getCartContext().getPayment();
        return payment != null && payment.isInitRequired();
    }

    /** Setting up a payment needs its provider, which this app does not reach: the purchase stops with a message. */
    public void initPayment(CartContextProvider provider, PurchaseRequest request) {
        onPostRequest();
        ErrorDialogs.createErrorDialog(requireContext(), getString(R.string.error_payment_unavailable)).show();
    }

    public void putBuyData(PurchaseRequest request, Bundle extras) {
        extras.putParcelable("purchase_request", request);
    }

    /**
     * A purchase went through: the cart empties, the new tickets are downloaded (a ticket sync) and the dashboard
     * shows it.
     */
    public void handleProductBuyInfo(PurchaseRequest request, ProductBuyInfo info) {
        Context context = requireContext().getApplicationContext();
        PurchasePrefs.setPending(context, false);
        PurchasePrefs.setSyncNeeded(context, true);
        clearGlobalCartContext();
        AdapterRecycler.startSync(requireActivity(), true, false, true);
        getEosFragmentManager().clearBackStack();
        AdapterRecycler.notifyPurchase(true);
    }

    public void onPreRequest() {
        updateProgressBar(true, "");
    }

    public void onPostRequest() {
        updateProgressBar(false, "");
    }

    /** Keeps a result that came while the screen was not resumed; onResume hands it on. */
    public void deferActivityResult(int requestCode, int resultCode, Intent data) {
        deferredResults.add(new Object[]{requestCode, resultCode, data});
    }

    public void replayDeferredActivityResults() {
        List<Object[]> results = new ArrayList<>(deferredResults);
        deferredResults.clear();
        for (Object[] result : results) {
            onActivityResult((Integer) result[0], (Integer) result[1], (Intent) result[2]);
        }
    }

    @Override
    public void onExecutePurchaseRetry(CartContext merged, PurchaseRequest originalPurchaseRequest) {
    }

    @Override
    public void onPrePurchaseRetry() {
    }

    @Override
    public void onPurchaseCanceled() {
    }

    @Override
    public void onStartingErrorHandling() {
    }

    @Override
    public void onUnhandledError(HttpResponseStatus status) {
    }
}
