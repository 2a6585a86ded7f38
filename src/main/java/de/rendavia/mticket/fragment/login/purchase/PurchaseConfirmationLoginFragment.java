/*
 * Confirms a pending purchase: shows the buy button, takes the user's password or a fingerprint,
 * then sends the buy request. The request arrives as a fragment argument, and onLoginSuccessfull
 * is where every successful login path meets; it may start payment setup, report removed products
 * or call fireBuyRequest. loginPhase decides whether onResume starts fingerprint authentication: a
 * BiometricPrompt on Android P and later, otherwise PurchaseLoginDialog. The phase, the
 * stay-logged-in flag and a "request pending" marker are saved with the instance state. On
 * recreation, a buy that was interrupted is resubmitted.
 */
package de.rendavia.mticket.fragment.login.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.IntentExtras;
import de.rendavia.mticket.buyticket.summary.SummaryFragment;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.ErrorDialogs;
import de.rendavia.mticket.control.AdapterRecycler;
import de.rendavia.mticket.fragment.PurchaseRetryController;
import de.rendavia.mticket.fragment.context.CartContext;
import de.rendavia.mticket.fragment.context.PersistableCartContext;
import de.rendavia.mticket.fragment.login.BaseLoginFragment;
import de.rendavia.mticket.helper.InputHelper;
import de.rendavia.mticket.util.FingerprintUtils;
import de.rendavia.mticket.util.LocaleUtils;
import de.rendavia.mticket.util.ProgressHelper;
import de.rendavia.mticket.PayPalChecker;
import de.rendavia.mticket.model.purchase.ProductBuyInfo;
import de.rendavia.mticket.model.cart.CartPriceAmount;
import de.rendavia.mticket.model.cart.CartPriceResponse;
import de.rendavia.mticket.model.payment.Payment;
import de.rendavia.mticket.model.purchase.PurchaseRequest;
import de.rendavia.mticket.RequestTask;
import de.rendavia.mticket.request.purchase.BuyRequest;
import de.rendavia.mticket.request.RequestFailure;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PurchasePrefs;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.tracking.Tracker;
import de.rendavia.mticket.backend.BackendManager;
import de.tickeos.mobile.android.R;

import app.core.LogMessageFormatter;
import app.core.RequestResult;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Confirmation step of checkout that requires authentication and never allows an anonymous
 * purchase; it acts as the listener for its own login dialog and for that dialog's cancel events.
 */
public class PurchaseConfirmationLoginFragment extends BaseLoginFragment implements
        PurchaseLoginDialog.LoginDialogListener,
        DialogInterface.OnCancelListener {

    /**
     * Bundle keys are built from this class plus a suffix, so they do not clash with keys that
     * BaseLoginFragment writes into the same bundles.
     */
    private static final String REQUEST_KEY = LogMessageFormatter.buildKey(PurchaseConfirmationLoginFragment.class,
                                                                         new StringBuilder(), ".REQUEST");
    private static final String USERNAME_KEY = LogMessageFormatter.buildKey(PurchaseConfirmationLoginFragment.class,
                                                                          new StringBuilder(), ".USERNAME");
    private static final String PASSWORD_KEY = LogMessageFormatter.buildKey(PurchaseConfirmationLoginFragment.class,
                                                                          new StringBuilder(), ".PASSWORD");
    private static final String REMEMBER_LOGIN_KEY = LogMessageFormatter.buildKey(PurchaseConfirmationLoginFragment.class,
                                                                                new StringBuilder(), ".REMEMBER_LOGIN");
    private static final String PHASE_KEY = LogMessageFormatter.buildKey(PurchaseConfirmationLoginFragment.class,
                                                                       new StringBuilder(), ".PHASE");
    private static final String REQUEST_PENDING_KEY = LogMessageFormatter.buildKey(PurchaseConfirmationLoginFragment.class,
                                                                                 new StringBuilder(), ".REQUEST_PENDING");
    private static final String DIALOG_STATE_KEY = LogMessageFormatter.buildKey(PurchaseConfirmationLoginFragment.class,
                                                                              new StringBuilder(), ".DIALOG_STATE");

    /**
     * Stay-logged-in choice from the last successful login; it is saved in onSaveInstanceState and
     * reused when a pending purchase is resubmitted.
     */
    private boolean stayLoggedIn;
    /**
     * Purchase to confirm, read from the arguments in onCreate; fireBuyRequest and the retry
     * handling both use it.
     */
    private PurchaseRequest request;
    /**
     * Running buy task; onSaveInstanceState cancels it and flags the purchase as pending.
     */
    private RequestTask<ProductBuyInfo> purchaseTask;
    /**
     * Created lazily in onCreateView and kept across later view recreations; 401 responses bypass
     * it.
     */
    private PurchaseRetryController retryController;
    /**
     * 0 means fingerprint has not been tried yet, 1 means fingerprint authentication is showing,
     * and 2 means it is finished or was declined, so onResume does not prompt again.
     */
    private int loginPhase = 0;
    /**
     * Fingerprint dialog used below Android P; it is null until created and is dropped in
     * onDestroy.
     */
    private PurchaseLoginDialog loginDialog = null;
    /**
     * Prompt used on Android P and later; it is rebuilt when onCreate restores phase 1.
     */
    private BiometricPrompt biometricPrompt = null;

    public PurchaseConfirmationLoginFragment() {
    }

    /**
     * Ends the base class's login handling after a purchase attempt, whether it succeeded or
     * failed.
     */
    private void finishPostLogin() {
        onPostLogin();
    }

    /**
     * Marks fingerprint authentication as finished; calling it again is harmless because it always
     * writes 2.
     */
    private void resetLoginPhase() {
        loginPhase = 2;
    }

    /**
     * Registers this fragment for cancellation, so a back-press cancel also ends the phase, not
     * only the dialog's own cancel button.
     */
    private void createLoginDialog() {
        loginDialog = new PurchaseLoginDialog(getActivity(), this);
        loginDialog.setOnCancelListener(this);
    }

    /**
     * The arguments bundle carries both values, so they survive the fragment being recreated by
     * the framework.
     */
    public PurchaseConfirmationLoginFragment(CartContext cartContext, PurchaseRequest r) {
        this();

        // Arguments set elsewhere are kept and added to, not replaced.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }

        // The cart context is stored only when it has content and is a PersistableCartContext,
        // since only that type can go into the bundle as a Parcelable.
        if (!cartContext.isEmpty()) {
            if (cartContext instanceof PersistableCartContext) {
                PersistableCartContext persistableCartContext = (PersistableCartContext) cartContext;
                getArguments().putParcelable(BaseCartFragment.ARG_CART_CONTEXT, persistableCartContext);
            }
        }

        // The request is always stored, even when the cart context was skipped; onCreate reads it
        // back under the same key.
        getArguments().putParcelable(REQUEST_KEY, r);
    }

    /**
     * The anonymous buy button is turned off in onCreateView, so this path is not meant to be
     * reached.
     */
    @Override
    public void doAnonymousPurchase() {
        throw new UnsupportedOperationException();
    }

    /**
     * Puts the purchase request data into the result's extras on a successful result of request code 28 or 29
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Attaches the buy data to the returned intent before the base class handles the result,
        // so the base class can read it from EXTRA_EXTRAS.
        if ((requestCode == 28 || requestCode == 29) && resultCode == Activity.RESULT_OK) {
            Bundle extras = new Bundle();
            putBuyData(request, extras);
            data.putExtra(IntentExtras.EXTRA_EXTRAS, extras);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancelling the login dialog, for example with back, counts as declining fingerprint.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        resetLoginPhase();
    }

    /**
     * Restores the request and, when the fragment was recreated while fingerprint authentication
     * was showing, rebuilds the prompt or dialog so onResume can show it again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTrackLoginButton(getString(R.string.tickeos_tracking_purchase_confirmation_login_button_buy));
        setTrackForgotPasswordButton(getString(R.string.tickeos_tracking_purchase_confirmation_login_button_forgot_password));

        // Without this argument the request stays null, and the purchase methods dereference it.
        if (getArguments() != null && getArguments().containsKey(REQUEST_KEY)) {
            request = getArguments().getParcelable(REQUEST_KEY);
            LogCat.v("PurchaseConfirmationLoginFragment", "onCreate getArguments().containsKey(ARG_REQUEST)");
        }

        if (savedInstanceState != null) {
            loginPhase = savedInstanceState.getInt(PHASE_KEY);
            // Phase 1 means authentication was on screen when the state was saved; for the dialog
            // its saved contents are restored too, while the prompt is simply rebuilt.
            if (loginPhase == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    biometricPrompt = createBiometricPrompt();
                } else {
                    createLoginDialog();
                    loginDialog.onRestoreInstanceState(savedInstanceState.getBundle(DIALOG_STATE_KEY));
                }
            }
        }
    }

    /**
     * Replaces the base login button with one chosen by the payment method, then sets up the retry
     * controller, the keyboard action and the stay-logged-in checkbox.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Has to be set before the base view is created.
        setBuyAnonEnabled(false);

        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setAllowNameChange(false);

        hideRegisterButtons();

        Payment payment = getCartContextProvider().getCartContext().getPayment();
        CartPriceResponse cartPriceResponse = getCartContextProvider().getCartContext().getCartPriceResponse();

        if (payment != null) {

            if (payment.getId().equalsIgnoreCase("logpay_wallet_google_pay")) {
                getContext();
            } else if (payment.getType().equalsIgnoreCase("paypal")) {
                PayPalChecker payPalChecker = new PayPalChecker(getContext());
                // The PayPal-styled button is used only when the checker returns 0; otherwise the
                // button inflated by the base class stays.
                if (payPalChecker.check(payment.getPayPalCode()) == 0) {
                    mButtonContainer.removeAllViews();

                    // The logo placement is taken from the payment; for a right-side logo, the
                    // German locale gets its own layout and every other language uses the
                    // left-logo proceed layout.
                    if (payment.isLogoLeft()) {
                        mButtonLogin = inflater.inflate(R.layout.tickeos_button_buy_with_paypal_logo_left, mButtonContainer, false);
                    } else {
                        if (LocaleUtils.getLanguage(getContext().getResources()).equals("de")) {
                            mButtonLogin = inflater.inflate(R.layout.tickeos_button_proceed_with_paypal_logo_right, mButtonContainer, false);
                        } else {
                            mButtonLogin = inflater.inflate(R.layout.tickeos_button_proceed_with_paypal_logo_left, mButtonContainer, false);
                        }
                    }

                    // The inflated PayPal button receives a fixed id before it is added to the
                    // container.
                    mButtonLogin.setId(4321);

                    mButtonContainer.addView(mButtonLogin);
                    mButtonLogin.setOnClickListener(this);
                }
            } else {
                // Payments that need a login get a plain confirm button with no price shown.
                if (payment.isLoginRequired()) {
                    mButtonContainer.removeAllViews();
                    //noinspection ConstantConditions
                    mButtonLogin = inflater.inflate(R.layout.tickeos_button_login_inline, mButtonContainer, true).findViewById(R.id.btn_login);
                    mButtonLogin.setClickable(true);
                    mButtonLogin.setOnClickListener(this);
                    if (mButtonLogin instanceof Button) {
                        ((Button) mButtonLogin).setText(getString(R.string.login_btn_confirm));
                    }
                } else {
                    // Example: a cart total of 10.00 EUR with an active discount whose value is
                    // 8.00 gives the label "buy for" 8.00 EUR; without a discount it shows 10.00
                    // EUR.
                    if (cartPriceResponse != null && cartPriceResponse.getAmount() != null) {
                        CartPriceAmount priceAmount = cartPriceResponse.getAmount();

                        String price;
                        if (payment.isDiscounted() && payment.getDiscount().isActive()) {
                            price = PriceFormatter.format(payment.getDiscount().getValue(), priceAmount.getCurrency());
                        } else {
                            price = PriceFormatter.format(priceAmount.getValue(), priceAmount.getCurrency());
                        }

                        mButtonContainer.removeAllViews();
                        //noinspection ConstantConditions
                        mButtonLogin = inflater.inflate(R.layout.tickeos_button_login_inline, mButtonContainer, true).findViewById(R.id.btn_login);
                        mButtonLogin.setClickable(true);
                        mButtonLogin.setOnClickListener(this);
                        if (mButtonLogin instanceof Button) {
                            // A zero total does not use the "buy for" text; the zero-price label
                            // is used instead, or the validate label when the cart holds only
                            // credits. Only the undiscounted total is checked here.
                            if (priceAmount.getValue().compareTo(BigDecimal.ZERO) == 0) {
                                if (hasOnlyCreditsInCard()) {
                                    ((Button) mButtonLogin).setText(getString(R.string.login_btn_buy_validate));
                                } else {
                                    ((Button) mButtonLogin).setText(getString(R.string.login_btn_buy_price_zero));
                                }
                            } else {
                                ((Button) mButtonLogin).setText(String.format(getString(R.string.login_btn_buy_for), price));
                            }
                        }
                    } else {
                        // With no price known the button keeps the layout's default text.
                        mButtonContainer.removeAllViews();
                        //noinspection ConstantConditions
                        mButtonLogin = inflater.inflate(R.layout.tickeos_button_login_inline, mButtonContainer, true).findViewById(R.id.btn_login);
                        mButtonLogin.setClickable(true);
                        mButtonLogin.setOnClickListener(this);
                    }
                }
            }
        }

        // Kept across view recreations, so a retry that is in progress is not lost.
        if (retryController == null) {
            retryController = new PurchaseRetryController(getActivity(), getCartContextProvider(), this);
        }
        // The keyboard opens only on the first pass, before any fingerprint attempt, and not while
        // a retry is running.
        if (!retryController.isActive() && loginPhase == 0) {
            InputHelper.showKeyboard(mEditTextPassword);
        }

        // Action id 101 is the one onEditorAction checks for.
        mEditTextPassword.setImeActionLabel(getResources().getString(R.string.login_btn_buy_short), 101);
        mEditTextPassword.setOnEditorActionListener(this);

        if (mCheckboxStayLoggedIn != null) {
            mCheckboxStayLoggedIn.setText(mActivity.getResources().getString(R.string.login_confirm_chk_stay));

            // When the global login-checkbox preference is off, the checkbox is unchecked and
            // hidden but still takes up its space (INVISIBLE).
            if (!MobileShopPrefs.getBoolean(mActivity, MobileShopPrefKey.CHECKBOX_LOGIN, true)) {
                mCheckboxStayLoggedIn.setChecked(false);
                mCheckboxStayLoggedIn.setVisibility(View.INVISIBLE);
            } else {
                // set the checkbox's state saved by user interaction
                boolean state = MobileShopPrefs.getBoolean(mActivity, MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, false);
                mCheckboxStayLoggedIn.setChecked(state);
                mCheckboxStayLoggedIn.setVisibility(View.VISIBLE);

            }
        }

        return rootView;
    }

    /**
     * Cancels active dialogs and dereferences them for later recreation
     */
    @Override
    public void onDestroy() {
        if (loginDialog != null) {
            loginDialog.cancel();
            loginDialog = null;
        }
        // The prompt has no cancel call here; clearing the reference is all that is done.
        if (biometricPrompt != null) {
            biometricPrompt = null;
        }

        super.onDestroy();
    }

    /**
     * The keyboard's buy action acts like tapping the buy button, but only while the button is
     * enabled; the action is consumed either way.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 101) {
            if (mButtonLogin.isEnabled()) {
                onClick(mButtonLogin);
            }

            return true;
        }

        return false;
    }

    /**
     * Both arguments are ignored; the retry resends the request this fragment already holds.
     */
    @Override
    public void onExecutePurchaseRetry(CartContext merged, PurchaseRequest originalPurchaseRequest) {
        fireBuyRequest();
    }

    /**
     * Every successful authentication arrives here, whether it came from the password form, the
     * fingerprint dialog or the biometric prompt, and so does the resubmission of a pending
     * purchase after recreation.
     */
    @Override
    public void onLoginSuccessfull(final boolean stayLoggedIn) {

        this.stayLoggedIn = stayLoggedIn;
        PurchasePrefs.setStayLoggedIn(mActivity, stayLoggedIn);

        // When payment must be set up first, the buy request is not sent from here.
        if (isPaymentInitRequired(getCartContextProvider(), request)) {
            initPayment(getCartContextProvider(), request);
            return;
        }

        // Example: one product removed with two still in the cart, so the summary is refreshed,
        // the dialog appears, no buy request is sent, and OK returns to the previous screen.
        if (request.getRemovedCount() > 0) {
            // only products were removed and a partial buy is given
            if (getCartContextProvider().getCartContext().getCartPriceRequestBody().getQuantity() > 0) {
                if (getEosFragmentManager().findFragmentByTag("SummaryFragment") != null) {
                    SummaryFragment summaryFragment = (SummaryFragment) getEosFragmentManager().findFragmentByTag("SummaryFragment");
                    summaryFragment.refresh();
                }
            }

            // Not cancelable, so the only way out is the button that pops the back stack.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.dialog_buy_product_was_removed_title)
                    .setMessage(getContext().getResources().getString(R.string.dialog_buy_product_was_removed))
                    .setPositiveButton(R.string.dialog_set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getEosFragmentManager().popBackStack();
                        }
                    })
                    .setCancelable(false)
                    .show();

            return;
        }

        // Progress is shown before the request; onCleanup or onStartingErrorHandling hide it
        // again.
        ProgressHelper.show(getActivity());
        updateProgressBar(true, getString(R.string.dialog_progress_wait_purchase));

        fireBuyRequest();
    }

    /**
     * Retry counterpart of the progress shown before the first attempt in onLoginSuccessfull.
     */
    @Override
    public void onPrePurchaseRetry() {
        ProgressHelper.show(getActivity());
        updateProgressBar(true, getString(R.string.dialog_progress_wait_purchase));

        onPreRequest();
    }

    /**
     * Clears the pending marker, the adapters and the cart, then empties the back stack; the cart
     * is cleared before navigation.
     */
    @Override
    public void onPurchaseCanceled() {
        PurchasePrefs.setPending(getActivity(), false);
        AdapterRecycler.clearAll();
        // now finally reset our cart
        clearGlobalCartContext();
        mActivity.getEosFragmentManager().clearBackStack();
    }

    /**
     * Starts fingerprint authentication when the phase allows it, the fingerprint-confirmation
     * preference is on (it defaults to true), the backend supports it, and the device has hardware
     * with enrolled fingerprints.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();
        boolean authenticationStarted = false;
        // Phase 1 is included so that authentication interrupted by pause or rotation starts
        // again; phase 2 never prompts again.
        if ((loginPhase == 0 || loginPhase == 1)
                && MobileShopPrefs.getBoolean(getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true)
                && BackendManager.getInstance().supportsFingerprint()
                && FingerprintUtils.isAvailable(getContext())) {
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(getActivity());
            // The phase changes only when a fingerprint can actually be read; otherwise the code
            // falls through to the reset below.
            if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                loginPhase = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    CancellationSignal cancellationSignal = new CancellationSignal();
                    // Reuses the prompt rebuilt in onCreate; each authentication call gets a new
                    // CancellationSignal.
                    if (biometricPrompt == null) {
                        biometricPrompt = createBiometricPrompt();
                    }
                    Context biometricExecutorContext = getContext();
                    Objects.requireNonNull(biometricExecutorContext,
                            "Biometric prompt authentication executor needs context. Context has been null.");
                    biometricPrompt.authenticate(cancellationSignal,
                            biometricExecutorContext.getMainExecutor(),
                            new BiometricAuthCallback());
                } else {
                    // The dialog may already exist with the state restored in onCreate.
                    if (loginDialog == null) {
                        createLoginDialog();
                    }
                    loginDialog.show();
                }
                authenticationStarted = true;
            }
        }
        // When fingerprint is not used, a leftover dialog is closed and the phase moves to 2.
        // Example: phase 0 with the preference off ends as phase 2, so the next resume does not
        // try again.
        if (!authenticationStarted && loginDialog != null) {
            loginDialog.cancel();
        }
        if (!authenticationStarted) {
            resetLoginPhase();
        }
    }

    /**
     * A running purchase is cancelled here and marked pending; onViewCreated then sends it again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(REMEMBER_LOGIN_KEY, stayLoggedIn);
        outState.putInt(PHASE_KEY, loginPhase);

        // The pending marker is written only when the task was still running at save time.
        if (purchaseTask != null && purchaseTask.isRunning()) {
            purchaseTask.cancel();
            outState.putBoolean(REQUEST_PENDING_KEY, true);
        }
        if (loginDialog != null) {
            Bundle dialogState = loginDialog.onSaveInstanceState();
            outState.putBundle(DIALOG_STATE_KEY, dialogState);
        }
    }

    /**
     * Ends the login flow and hides progress before retry or error handling takes over from a
     * failed request.
     */
    @Override
    public void onStartingErrorHandling() {
        finishPostLogin();
        updateProgressBar(false, "");
        ProgressHelper.hide(getActivity());
    }

    /**
     * Errors the retry handling does not cover are shown the same way as a failed login.
     */
    @Override
    public void onUnhandledError(HttpResponseStatus status) {
        onWrongAuth(status);
    }

    /**
     * When the saved state marks a purchase as pending, it is resubmitted with the saved
     * stay-logged-in choice, going through onLoginSuccessfull again.
     */
    @Override
    public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.getBoolean(REQUEST_PENDING_KEY, false)) {
            stayLoggedIn = savedInstanceState.getBoolean(REMEMBER_LOGIN_KEY);
            onLoginSuccessfull(stayLoggedIn);
        }
    }

    /**
     * Shows the error dialog and tracks the same message under the "global" category.
     */
    @Override
    public void onWrongAuth(HttpResponseStatus status) {
        ErrorDialogs.create(getActivity(), status).show();
        // add tracking event
        Tracker.getInstance().trackErrorEvent("global",
                                              ErrorDialogs.getErrorMessage(getActivity(), status, null).toString());
    }

    @Override
    public void setupNavigation() {
        super.setupNavigation();
        getNavigationController().setTitle(mActivity.getResources().getString(R.string.headline_confirm));
    }

    /**
     * Forces the base class to require authentication before buying, even for a user who is
     * already logged in.
     */
    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    /**
     * Sends the stored request as a BuyRequest; success goes to handleProductBuyInfo, errors go to
     * the 401 dialog or the retry controller, and cleanup ends login and hides progress.
     */
    private void fireBuyRequest() {
        LogCat.i("PurchaseConfirmationLoginFragment", "fireOrRefireBuyRequest() ");

        // The request is prepared every time it is sent, retries included.
        request.prepare();

        final BuyRequest buyRequest = new BuyRequest(getActivity(), request);

        // Created with mActivity, while the callbacks read getActivity() when they run.
        purchaseTask = new RequestTask<ProductBuyInfo>(mActivity) {
            @Override
            public void onFailure(RequestFailure failure) {

            }

            @Override
            public void onError(RequestResult result) {
                HttpResponseStatus httpResponse = result.response.getStatus();
                // 401 means the confirmation password was rejected; a dedicated alert is shown and
                // the retry controller is skipped.
                if (httpResponse.getStatusCode() == 401) {
                    CharSequence title = getActivity().getText(R.string.error_wrong_confirm_auth_title);
                    CharSequence text = getActivity().getText(R.string.error_wrong_confirm_auth);

                    ErrorDialogs.createAlert(getActivity())
                                .setTitle(title)
                                .setMessage(text)
                                .show();
                    Tracker.getInstance().trackErrorEvent("global", text.toString());
                } else {
                    retryController.handleStatus(httpResponse, request);
                }

                // Set after any error response, whether it was a 401 or went to the retry
                // controller; onPurchaseCanceled clears it.
                PurchasePrefs.setPending(mActivity, true);
            }

            @Override
            public void onSuccess(ProductBuyInfo result) {
                // Result handling is left to the inherited handleProductBuyInfo, which receives
                // the same request.
                handleProductBuyInfo(request, result);
            }

            // Mirrors onStartingErrorHandling, ending login and hiding the progress that was shown
            // before the request.
            @Override
            public void onCleanup() {
                LogCat.i("PurchaseConfirmationLoginFragment", "doCleanup()");

                finishPostLogin();

                updateProgressBar(false, "");
                ProgressHelper.hide(getActivity());
            }
        };

        purchaseTask.execute(buyRequest);
    }

    /**
     * Dismissing the dialog through its own cancel action also ends the fingerprint phase.
     */
    @Override
    public final void onLoginDialogCancelled(final PurchaseLoginDialog dialog) {
        dialog.dismiss();
        resetLoginPhase();
    }

    /**
     * The negative button ends the phase, so the next onResume does not prompt again;
     * requireNonNull fails early when the fragment has no context.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private BiometricPrompt createBiometricPrompt() {
        BiometricPrompt.Builder promptBuilder = new BiometricPrompt.Builder(getContext());
        promptBuilder.setTitle(getString(R.string.tickeos_msg_fingerprint));
        String cancelString = getString(R.string.dialog_cancel);
        Context buttonExecutorContext = getContext();
        Objects.requireNonNull(buttonExecutorContext,
                "Biometric prompt builder negative Button needs context. Context has been null.");
        promptBuilder.setNegativeButton(cancelString,
                buttonExecutorContext.getMainExecutor(),
                (dialog, which) -> resetLoginPhase());
        return promptBuilder.build();
    }

    /**
     * Handles biometric results. Only a user cancel ends the phase; other errors leave it at 1, so
     * the next onResume tries again.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

        private BiometricAuthCallback() {
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                resetLoginPhase();
            }
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // The phase is reset before the purchase starts, so a later resume does not prompt for
            // the fingerprint again; a fingerprint login never sets stay logged in.
            resetLoginPhase();
            onLoginSuccessfull(false);
        }
    }

    /**
     * Saves the user's checkbox choice, which onCreateView reads back.
     */
    @Override
    public void saveCheckboxState(boolean value) {

        MobileShopPrefs.putBoolean(getActivity(), MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, value);
        // Checking stay logged in also turns off fingerprint confirmation, so onResume will not
        // offer it afterwards; unchecking it does not turn fingerprint back on.
        if (value) {
            MobileShopPrefs.putBoolean(getActivity(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, false);
        }
    }
}
