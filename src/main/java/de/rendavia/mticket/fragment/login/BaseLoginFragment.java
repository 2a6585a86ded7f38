/*
 * Runs a login screen: it builds a list whose header cells hold the username and password fields
 * and options, and whose items are TConnect accounts. A login goes onClick → onLogin (checks the
 * fields, disables the controls) → executeLoginRequest. That request then ends in onPostLogin plus
 * a success hook, a wrong-credentials path or an error path. Forgot-password, registration and
 * TConnect screens report back through the target-fragment result codes handled in
 * onActivityResult. Results that arrive while the fragment is not resumed are deferred and
 * replayed in onResume. Subclasses supply the anonymous-purchase action and the login-success
 * hook, and may override the TConnect success hook.
 */
package de.rendavia.mticket.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.exception.StorageException;
import de.rendavia.mticket.ErrorDialogs;
import de.rendavia.mticket.RequestTask;
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment;
import de.rendavia.mticket.fragment.web.interaction.BrowserInteractionFragment;
import de.rendavia.mticket.fragment.web.tconnect.TConnectBrowserFragment;
import de.rendavia.mticket.helper.InputHelper;
import de.rendavia.mticket.util.ViewHelper;
import de.rendavia.mticket.util.ProgressHelper;
import de.rendavia.mticket.control.AdapterRecycler;
import de.rendavia.mticket.model.login.LoginCredentials;
import de.rendavia.mticket.model.login.LoginResponse;
import de.rendavia.mticket.model.response.SimpleMessage;
import de.rendavia.mticket.model.tconnect.TConnectAccount;
import de.rendavia.mticket.model.tconnect.TConnectAuthResponse;
import de.rendavia.mticket.model.tconnect.TConnectCredentials;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.LoginRequest;
import de.rendavia.mticket.request.login.LoginRequestFactory;
import de.rendavia.mticket.request.password.ForgotPasswordRequest;
import de.rendavia.mticket.request.tconnect.TConnectAuthorizeRequest;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PurchasePrefs;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.tracking.Tracker;
import de.tickeos.mobile.android.R;

import app.core.RequestExecutor;
import app.core.ErrorListener;
import app.core.UserAuthListener;
import app.core.RequestResult;
import app.core.LogMessageFormatter;

import java.util.Collections;
import java.util.List;

public abstract class BaseLoginFragment extends BaseCartFragment implements View.OnClickListener,
  AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Bundle key under which onSaveInstanceState stores the trimmed username and
     * restoreTextViewInstanceState reads it back.
     */
    private static final String KEY_USERNAME = LogMessageFormatter.buildKey(BaseLoginFragment.class,
      new StringBuilder(), ".username");
    /**
     * Bundle key for the trimmed password, written and read the same way as KEY_USERNAME.
     */
    private static final String KEY_PASSWORD = LogMessageFormatter.buildKey(BaseLoginFragment.class,
      new StringBuilder(), ".password");
    public static final String TAG = "BaseLoginFragment";

    /**
     * Result codes passed with setTargetFragment; onActivityResult switches on
     * REQUEST_REGISTRATION and REQUEST_TCONNECT, and any other code goes to the superclass.
     */
    public static final int REQUEST_REGISTRATION = 30;
    private static final int REQUEST_TCONNECT = 31;
    public static final int REQUEST_FIRST_SUB = 32;

    /**
     * A view with this id is handled by onClick exactly like the login button: same tracking
     * event, same onLogin call.
     */
    public static final int BUTTON_ID_PAYPAL = 4321;
    /**
     * Editor action id given to the password field's IME label, so onEditorAction can recognise
     * the custom "login" key.
     */
    public static final int IME_ACTION_ID_CUSTOM = 101;

    /**
     * Built only when null in onCreateView, so it survives view recreation; released and nulled in
     * onDetach, so the next attach builds a fresh one.
     */
    private TConnectAdapter mTConnectAdapter;
    /** True, wenn der Anmeldebutton aktiv sein soll, false sonst. */
    private boolean mViewEnabled = true;
    /** True, wenn der Benutzername ungsperrt ist. */
    private boolean mAllowNameChange = true;
    /** True, wenn die Option T-Connect anzumelden eingeschaltet ist. */
    private boolean mTConnectEnabled = false;
    /**
     * Weiter als nicht registrierter Kunde
     */
    private boolean mBuyAnonEnabled = false;
    /** ListView mit den TConnect-Konten. Inhalte: EditText Benutzername und Passwort, Button Passwort vergessen, CheckBox Bleib angemeldet */
    private ListView mTConnectListView;
    /** Button Anmelden */
    public View mButtonLogin;
    /** TextView, das als Button funktioniert. Ueber dieses TextView kann man sich registrieren. */
    public TextView mButtonRegister;
    /**
     * Assigned only when the backend turns forgot-password off, so it stays null otherwise.
     */
    public LinearLayout mLinearLayoutRegisterPassword;
    /** Button, mit dem man direkt als Gast kaufen kann.*/
    public Button mButtonBuyAnon;
    /** EditText Passwort auf der Anmeldemaske */
    public EditText mEditTextPassword;
    /** EditText Benutzername auf der Anmeldemaske */
    public EditText mEditTextUsername;
    /** FrameLayout Anmeltenbutton und Button PayPal*/
    public FrameLayout mButtonContainer;
    /** CheckBox Bleib angemeldet*/
    public CheckBox mCheckboxStayLoggedIn;
    /** TextInputLayout Passwort auf der Anmeldemaske zum Anzeigen von Passwort-Fehlertext*/
    public TextInputLayout mTextInputLayoutPassword;
    /** TextView, das als Button funktioniert. Ueber dieses TextView kann man sein Passwort zuruecksetzen. */
    public TextView mButtonPasswordForgot;
    /**
     * Copied into every LoginRequest in executeLoginRequest, so it must be set before a login
     * starts.
     */
    private boolean mDoAutoLogout;

    /**
     * Optional tracking label that replaces the default login-button label in onClick; null means
     * the default resource string is used.
     */
    public String mTrackLoginButton = null;

    /**
     * Same override rule as mTrackLoginButton, for the forgot-password button.
     */
    public String mTrackForgotPasswordButton = null;

    /**
     * Locks the screen and shows progress, then sends the reset request. The callback always hides
     * progress and unlocks, then shows a dialog only when the result carries content; a null
     * result or an empty message is only logged.
     */
    private void executeForgotPasswordRequest(String username) {
        ProgressHelper.lockScreen(getActivity());
        updateProgressBar(true, getString(R.string.dialog_password_reset));
        ForgotPasswordRequest request = new ForgotPasswordRequest(mActivity, username);
        executeRequest(new RequestExecutor<>(new RequestExecutor.RequestCallback<SimpleMessage>() {
            @Override
            public void onResult(RequestResult<SimpleMessage> requestResult) {
                updateProgressBar(false, "");
                ProgressHelper.unlockScreen(getActivity());
                if (requestResult != null) {
                    if (requestResult.result == null || !requestResult.result.hasContent()) {
                        LogCat.e(TAG, "Password reset response has no message");
                        return;
                    }
                    showForgotPasswordMessageDialog(requestResult.result.getMessage());

                } else {
                    LogCat.e(TAG, "Password reset response is null");
                }
            }

            @Override
            public void onComplete() {

            }
        }), request);
    }

    /**
     * A null userId or token makes this do nothing at all, with no progress and no change to the
     * controls.
     */
    private void executeTConnectAuthorizeRequest(String userId, String authorizationToken) {
        if ((userId != null) && (authorizationToken != null)) {
            updateProgressBar(true, "");
            setViewEnabled(false);
            TConnectCredentials credentials = new TConnectCredentials(userId, authorizationToken);
            TConnectAuthorizeRequest request = new TConnectAuthorizeRequest(getActivity(), credentials);
            // Only onFailure restores progress and controls. On success the auth data is saved and
            // control passes to onTConnectAuthorizeSuccessful, whose base version is empty, so the
            // controls stay disabled unless a subclass re-enables them.
            new RequestTask(mActivity) {
                @Override
                public void onSuccess(Object response) {
                    TConnectAuthResponse auth = (TConnectAuthResponse) response;
                    PurchasePrefs.saveTConnectAuth(BaseLoginFragment.this.getContext(), auth.getUserId(), auth.getAccessToken(), auth.getRefreshToken(), auth.getExpiresIn());

                    onTConnectAuthorizeSuccessful(auth.getUserId());
                }

                @Override
                public void onFailure() {
                    updateProgressBar(false, "");
                    setViewEnabled(true);
                }
            }.execute(request);
        }
    }

    private static void executeRequest(RequestExecutor<SimpleMessage> executor, ForgotPasswordRequest request) {
        executor.execute(request);
    }

    /**
     * Both checks run without short-circuit, so two empty fields get two error marks at once. For
     * example "" and "x" marks only the username and returns false. The password toggle is turned
     * off while its error shows, and the password TextWatcher turns it back on at the next edit.
     */
    private boolean isUsernameAndPasswordValid(String username, String password) {
        boolean isValid = true;
        if (username == null || username.length() == 0) {
            isValid = false;
            mEditTextUsername.setError(mActivity.getResources().getString(R.string.field_required));
        }
        if (password == null || password.length() == 0) {
            isValid = false;
            mTextInputLayoutPassword.setPasswordVisibilityToggleEnabled(false);
            mEditTextPassword.setError(mActivity.getResources().getString(R.string.field_required));
        }
        return isValid;
    }

    /**
     * Writes back each value saved by onSaveInstanceState and puts the cursor at its end; a
     * missing key leaves that field as it is.
     */
    private void restoreTextViewInstanceState(Bundle savedInstanceState) {
        String username = savedInstanceState.getString(KEY_USERNAME);
        String password = savedInstanceState.getString(KEY_PASSWORD);
        if (username != null) {
            mEditTextUsername.setText(username);
            mEditTextUsername.setSelection(username.length());
        }
        if (password != null) {
            mEditTextPassword.setText(password);
            mEditTextPassword.setSelection(password.length());
        }
    }

    /**
     * A StorageException while reading the stored username gives an empty field instead of a
     * crash.
     */
    private void setUserName() {
        try {
            mEditTextUsername.setText(PurchasePrefs.getUserName(mActivity));
        } catch (StorageException ex) {
            mEditTextUsername.setText("");
        }
    }

    private void showForgotPasswordMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(message)
          .setPositiveButton(R.string.dialog_set, null)
          .show();
    }

    /**
     * REQUEST_REGISTRATION as target request code routes the registration result to
     * onActivityResult, which can then log in automatically.
     */
    private void showRegisterFragment() {
        BackendManager.getInstance();
        Fragment fragment = new CustomerDataFragment();
        fragment.setTargetFragment(this, BaseLoginFragment.REQUEST_REGISTRATION);
        getEosFragmentManager().showFragment(fragment, "CustomerDataFragment");
    }

    /**
     * Sends the login and handles three outcomes. Wrong credentials lead to onPostLogin and then
     * onWrongAuth with a 401 status. Other errors lead to onPostLogin and a dialog if resumed.
     * Success saves username, token and stayLoggedIn, then calls onPostLogin before
     * onLoginSuccessfull, so the controls are enabled again before the subclass takes over.
     */
    public void executeLoginRequest(final String username, final String password,
      final boolean stayLoggedIn) {
        LoginCredentials loginCredentials = new LoginCredentials(username, password);
        LoginRequest request = LoginRequestFactory.create(getContext(), loginCredentials);
        request.setAutoLogout(mDoAutoLogout);

        UserAuthListener onUserAuthListener = new UserAuthListener() {
            @Override
            public void onUserAuthentificationWrong() {
                LogCat.w(TAG, "onUserAuthentificationWrong");

                ViewHelper.hideKeyboard(getView());

                onPostLogin();
                onWrongAuth(new HttpResponseStatus(401));
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorOccurred(HttpResponseStatus httpResponseStatus) {
                LogCat.w(TAG, "onErrorOccured status=" + httpResponseStatus);

                // On a 403 status the typed username is still stored, although the login failed.
                if (httpResponseStatus.getStatusCode() == 403) {
                    PurchasePrefs.saveUsername(getContext(), username);
                }

                onPostLogin();
                // The error dialog and error tracking are skipped when the fragment is not
                // resumed; the controls are re-enabled by onPostLogin in every case.
                if (isResumed()) {
                    ErrorDialogs.createErrorDialog(getActivity(), httpResponseStatus).show();
                    Tracker.getInstance().trackErrorEvent("global",
                            ErrorDialogs.getErrorMessage(getActivity(), httpResponseStatus, null).toString());
                }
            }
        };

        new RequestTask(onUserAuthListener, errorListener) {
            @Override
            public void onSuccess(Object response) {
                LoginResponse loginResponse = (LoginResponse) response;
                LogCat.v(TAG, "handleLoginResponse response=" + loginResponse);
                PurchasePrefs.saveLogin(BaseLoginFragment.this.getContext(), username, loginResponse.getToken(), stayLoggedIn);
                BackendManager.getInstance();
                onPostLogin();
                onLoginSuccessfull(stayLoggedIn);
            }
        }.execute(request);
    }

    public abstract void doAnonymousPurchase();

    /**
     * The forgot-password link is centred only after the register link is hidden; if the register
     * view is null, nothing changes.
     */
    public void hideRegisterButtons() {
        if (mButtonRegister != null) {
            mButtonRegister.setVisibility(View.GONE);
            if (mButtonPasswordForgot != null) {
                mButtonPasswordForgot.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Moves focus to the login button so no text field keeps it, then hides the keyboard using the
     * password field's window token.
     */
    public void hideVirtualKeyboard() {
        mButtonLogin.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while paused are queued and handled by replayDeferredActivityResults
        // in onResume, so dialogs and requests start only in the resumed state.
        if (!isResumed()) {
            deferActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            case REQUEST_REGISTRATION:
                if (resultCode == Activity.RESULT_OK) {
                    String username = data.getStringExtra("customerUsername");
                    String password = data.getStringExtra("customerPassword");
                    // isGraphic requires at least one printable non-space character, so blank
                    // extras do not trigger a login. This path calls executeLoginRequest directly
                    // with stayLoggedIn true, skipping onLogin's validation, control disabling and
                    // checkbox saving.
                    if ((username != null) && TextUtils.isGraphic(username) && (password != null) && TextUtils.isGraphic(password)) {
                        executeLoginRequest(username, password, true);
                    }
                }
                break;
            case REQUEST_TCONNECT:
                if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                    String userId = data.getStringExtra(TConnectBrowserFragment.EXTRA_USER_ID);
                    String token = data.getStringExtra(TConnectBrowserFragment.EXTRA_TOKEN);
                    // A token starts authorization even if userId is null, in which case
                    // executeTConnectAuthorizeRequest does nothing. Without a token an error
                    // dialog appears only when both error extras are present. errorTitle is only
                    // checked for presence; the dialog shows the fixed error title.
                    if (token != null) {
                        executeTConnectAuthorizeRequest(userId, token);
                    } else {
                        String errorTitle = data.getStringExtra(TConnectBrowserFragment.EXTRA_ERROR_TITLE);
                        String errorMessage = data.getStringExtra(TConnectBrowserFragment.EXTRA_ERROR_MESSAGE);
                        if ((errorTitle != null) && (errorMessage != null)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(R.string.error)
                                    .setMessage(errorMessage)
                                    .setNeutralButton(R.string.dialog_set, null)
                                    .show();
                        }
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        LogCat.w(TAG, "onClick");

        int viewId = view.getId();
        // Read before branching because both the login and the forgot-password branches use it;
        // trimming means "  " counts as empty in validation.
        String username = mEditTextUsername.getText().toString().trim();
        if ((viewId == R.id.btn_login) || (viewId == BUTTON_ID_PAYPAL)) {
            if (mTrackLoginButton != null) {
                Tracker.getInstance().trackButtonEvent(mTrackLoginButton);
            } else {
                Tracker.getInstance().trackButtonEvent(
                        getString(R.string.tickeos_tracking_login_button_login));
            }
            String password = mEditTextPassword.getText().toString().trim();
            boolean stayLoggedIn = mCheckboxStayLoggedIn.isChecked();
            onLogin(username, password, stayLoggedIn);
        } else if (viewId == R.id.btn_forgot_password) {
            if (mTrackForgotPasswordButton != null) {
                Tracker.getInstance().trackButtonEvent(mTrackForgotPasswordButton);
            } else {
                Tracker.getInstance().trackButtonEvent(
                        getString(R.string.tickeos_tracking_login_button_forgot_password));
            }
            BackendManager.getInstance();
            onForgotPasswordNative(username);
        } else if (viewId == R.id.btn_register) {
            Tracker.getInstance().trackButtonEvent(
                    getString(R.string.tickeos_tracking_login_button_sign_up));
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard before the registration fragment opens, using the clicked view's
            // window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            showRegisterFragment();
        } else if (viewId == R.id.btn_buy_unregistered) {
            // Disables the controls and shows progress before handing off to the subclass;
            // re-enabling them, for example through onPostLogin, is the subclass's job.
            onPreLogin();
            doAnonymousPurchase();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // An adapter built in an earlier view is reused; a new one always starts from an empty
        // account list.
        if (mTConnectAdapter == null) {
            if (mTConnectEnabled) {
                BackendManager.getInstance();
            }
            List<TConnectAccount> accountList = Collections.emptyList();
            BackendManager.getInstance();
            mTConnectAdapter = new TConnectAdapter(getContext(), accountList);
        }
        BackendManager.getInstance();

        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.tickeos_fragment_login, container, false);
        mTConnectListView = (ListView) parent.findViewById(R.id.listview);

        ViewGroup usernameCellView = (ViewGroup) inflater.inflate(R.layout.tickeos_fragment_login_username, mTConnectListView, false);
        ViewGroup passwordCellView = (ViewGroup) inflater.inflate(R.layout.tickeos_fragment_login_password, mTConnectListView, false);
        ViewGroup mainCellView = (ViewGroup) inflater.inflate(R.layout.tickeos_fragment_login_main, mTConnectListView, false);

        // The three cells are added as headers before setAdapter. List positions therefore include
        // these headers, and onItemClick subtracts them before indexing the adapter.
        mTConnectListView.addHeaderView(usernameCellView);
        mTConnectListView.addHeaderView(passwordCellView);
        mTConnectListView.addHeaderView(mainCellView);
        mTConnectListView.setAdapter(mTConnectAdapter);
        mTConnectListView.setOnItemClickListener(this);

        mEditTextUsername = (EditText) usernameCellView.findViewById(R.id.tv_username);
        mEditTextPassword = (EditText) passwordCellView.findViewById(R.id.tv_password);
        mTextInputLayoutPassword = (TextInputLayout) passwordCellView.findViewById(R.id.til_password);
        mButtonContainer = (FrameLayout) parent.findViewById(R.id.button_container);
        mButtonLogin = parent.findViewById(R.id.btn_login);
        mButtonLogin.setOnClickListener(this);

        mCheckboxStayLoggedIn = (CheckBox) mainCellView.findViewById(R.id.chk_stay_logged_in);
        mButtonPasswordForgot = (TextView) mainCellView.findViewById(R.id.btn_forgot_password);
        mButtonRegister = (TextView) mainCellView.findViewById(R.id.btn_register);
        mButtonBuyAnon = (Button) mainCellView.findViewById(R.id.btn_buy_unregistered);
        // Fields inherited from the superclass; they are filled from this layout here.
        mProgressbarHorizontal = (RelativeLayout) parent.findViewById(R.id.progressbar_horizontal);
        mProgressbarText = (TextView) parent.findViewById(R.id.progressbar_text);


        final TextView tconnectHint = (TextView) mainCellView.findViewById(R.id.tv_tconnect_hint);
        final View tconnectDivider = mainCellView.findViewById(R.id.tv_tconnect_first_devider);
        final TextView loginHint = (TextView) mainCellView.findViewById(R.id.tv_login_hint);
        final View separator = mainCellView.findViewById(R.id.sep_alternatives);

        // TConnect hint and divider show only when the adapter has accounts. The separator hides
        // only when there are no accounts and anonymous purchase is off: 0 accounts with buy-anon
        // off hides it, 0 accounts with buy-anon on shows it. The login hint shows only when it
        // has text and there are no accounts.
        if (tconnectHint != null) {
            tconnectHint.setVisibility(mTConnectAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (tconnectDivider != null) {
            tconnectDivider.setVisibility(mTConnectAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (separator != null) {
            final boolean remove = mTConnectAdapter.isEmpty() && !mBuyAnonEnabled;
            separator.setVisibility(remove ? View.GONE : View.VISIBLE);
        }
        if (loginHint != null) {
            final boolean remove = loginHint.getText().length() <= 0 || !mTConnectAdapter.isEmpty();
            loginHint.setVisibility(remove ? View.GONE : View.VISIBLE);
        }

        // Gives the password keyboard's action key the login label and the custom id that
        // onEditorAction tests for.
        mEditTextPassword.setImeActionLabel(getResources().getString(R.string.login_btn_login),
                IME_ACTION_ID_CUSTOM);
        mEditTextPassword.setOnEditorActionListener(this);
        mEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error set by isUsernameAndPasswordValid and turns the
                // visibility toggle back on.
                mEditTextPassword.setError(null);
                mTextInputLayoutPassword.setPasswordVisibilityToggleEnabled(true);
            }
        });

        if (mButtonPasswordForgot != null) {
            // When the backend turns the feature off, the link is hidden and gets no click
            // listener, and the row holding register and password links is centred.
            if (!BackendManager.getInstance().isForgotPasswordEnabled()) {
                mButtonPasswordForgot.setVisibility(View.GONE);
                mLinearLayoutRegisterPassword = (LinearLayout) mainCellView.findViewById(R.id.linear_layout_register_password);
                if (mLinearLayoutRegisterPassword != null) {
                    mLinearLayoutRegisterPassword.setGravity(Gravity.CENTER);
                }
            } else {
                mButtonPasswordForgot.setOnClickListener(this);
            }
        }
        if (mButtonRegister != null) {
            BackendManager.getInstance();
            mButtonRegister.setOnClickListener(this);
        }
        if (mButtonBuyAnon != null) {
            mButtonBuyAnon.setOnClickListener(this);
            mButtonBuyAnon.setVisibility(mBuyAnonEnabled ? View.VISIBLE : View.GONE);
        }
        if (mCheckboxStayLoggedIn != null) {
            // Defaults to checked when nothing is saved. If the backend turns stay-logged-in off,
            // the box is hidden and forced to true: a saved false still ends up checked.
            boolean savedValue = MobileShopPrefs.getBoolean(mActivity, MobileShopPrefKey.CHECKBOX_LOGIN,
                    true);
            if (!BackendManager.getInstance().isStayLoggedInEnabled()) {
                savedValue = true;
                mCheckboxStayLoggedIn.setVisibility(View.GONE);
            }
            mCheckboxStayLoggedIn.setChecked(savedValue);
        }
        final Bundle savedState = savedInstanceState;
        BackendManager.getInstance();
        // Runs after the current main-thread work, so the stored username is written first and
        // then any saved bundle values overwrite it. For example, a saved username wins over the
        // stored one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setUserName();
                if (savedState != null) {
                    restoreTextViewInstanceState(savedState);
                }
            }
        });

        return parent;
    }

    @Override
    public void onDetach() {
        if (mTConnectAdapter != null) {
            AdapterRecycler.release(mTConnectAdapter);
            mTConnectAdapter = null;
        }
        super.onDetach();
    }

    /**
     * Fires for the custom id, the Done action, or an Enter key-down event. It returns true even
     * when the login button is disabled, so the event is consumed without logging in; an Enter
     * key-up returns false.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == IME_ACTION_ID_CUSTOM)
          || (actionId == EditorInfo.IME_ACTION_DONE)
          || ((event != null)
          && (event.getAction() == KeyEvent.ACTION_DOWN)
          && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            if (mButtonLogin.isEnabled()) {
                onClick(mButtonLogin);
            }
            return true;
        }
        return false;
    }

    public void onForgotPasswordNative(String username) {
        AlertDialog dialog;

        // Inflated with no parent because the dialog supplies its own container.
        View parent = getActivity().getLayoutInflater().inflate(R.layout.dialog_forgot_password, null);
        final EditText editTextUsername = (EditText) parent.findViewById(R.id.forgotpassword_username);
        if (editTextUsername != null && username != null && username.length() > 0) {
            editTextUsername.setText(username);
            editTextUsername.setSelection(username.length());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_password_reset_title)
          .setView(parent)
          .setPositiveButton(R.string.dialog_set, null)
          .setNegativeButton(R.string.dialog_cancel, null);
        dialog = builder.show();
        // The positive listener is replaced after show() so a tap on an empty field leaves the
        // dialog open with an error; only a non-empty name dismisses it and sends the request. The
        // check is on raw length, so spaces count as input.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editTextUsername != null) {
                    String newUsername = editTextUsername.getText().toString();
                    if (newUsername.length() > 0) {
                        dialog.dismiss();
                        executeForgotPasswordRequest(newUsername);
                    } else {
                        editTextUsername.setError(getString(R.string.field_required));
                    }
                }
            }
        });
        InputHelper.hideKeyboard(editTextUsername);
    }

    /**
     * Opens the browser fragment with only a title; all other constructor arguments are null or
     * false.
     */
    public void onForgotPasswordWebview() {
        BackendManager.getInstance();
        BackendManager.getInstance();
        String title = getString(R.string.login_btn_forgot_password_underline);
        BrowserInteractionFragment fragment = new BrowserInteractionFragment(null, null, null, title, false);
        getEosFragmentManager().showFragment(fragment, "BrowserInteractionFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int listViewId = adapterView.getId();

        if (listViewId == R.id.listview) {
            // Taps on the header cells (username, password, main) are ignored. With 3 headers,
            // position 3 maps to account 0.
            if (position < mTConnectListView.getHeaderViewsCount()) {
                return;
            }
            TConnectAccount account = mTConnectAdapter.getItem(position - mTConnectListView.getHeaderViewsCount());
            startTConnectFragment(account);
        }
    }

    /**
     * When validation fails, nothing is sent and the controls stay enabled with the error marks
     * shown. Otherwise the order is: disable, show progress, persist the checkbox, hide the
     * keyboard, send.
     */
    public void onLogin(String username, String password, boolean stayLoggedIn) {
        boolean isValidLower = isUsernameAndPasswordValid(username, password);
        if (isValidLower) {
            setViewEnabled(false);
            updateProgressBar(true, "");
            saveCheckboxState(stayLoggedIn);
            hideVirtualKeyboard();
            executeLoginRequest(username, password, stayLoggedIn);
        }
    }

    public abstract void onLoginSuccessfull(boolean stayLoggedIn);

    /**
     * Called on every login outcome in executeLoginRequest. It clears the last-ticket-sync
     * preference, re-enables the controls, hides progress and turns navigation back on.
     */
    public void onPostLogin() {
        MobileShopPrefs.remove(getContext(), MobileShopPrefKey.LAST_TICKET_SYNC);

        setViewEnabled(true);
        updateProgressBar(false, "");
        getNavigationController().setNavigationEnabled(true);
    }

    /**
     * Counterpart of onPostLogin, used before the anonymous purchase.
     */
    public void onPreLogin() {
        setViewEnabled(false);
        updateProgressBar(true, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Placed after super.onResume so isResumed is already true and the replayed results are
        // handled instead of deferred again.
        replayDeferredActivityResults();
        Tracker.getInstance().trackPageEvent((Activity) getContext(), getString(R.string.tickeos_tracking_view_login));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the field values only while the fragment is visible; restoreTextViewInstanceState
        // reads them from the bundle passed to onCreateView.
        if (isVisible()) {
            outState.putString(KEY_USERNAME, mEditTextUsername.getText().toString().trim());
            String password = mEditTextPassword.getText().toString().trim();
            outState.putString(KEY_PASSWORD, password);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle b) {
        super.onViewCreated(view, b);
        // Applies a state set before the view existed. setViewEnabled then only stored the flag
        // because the fields were null.
        setViewEnabled(mViewEnabled);
    }

    /**
     * Stored credentials are cleared even when the fragment is not resumed; only the dialog and
     * tracking need it resumed and attached.
     */
    public void onWrongAuth(HttpResponseStatus responseStatus) {
        if (PurchasePrefs.hasStoredCredentials(mActivity)) {
            PurchasePrefs.clearCredentials(mActivity);
        }

        if (!isResumed() || (getActivity() == null)) {
            return;
        }

        ErrorDialogs.createErrorDialog(getActivity(), responseStatus).show();
        Tracker.getInstance().trackErrorEvent("global",
          ErrorDialogs.getErrorMessage(getActivity(), responseStatus, null).toString());
    }

    /**
     * Read back in onCreateView as the checkbox's initial state.
     */
    public void saveCheckboxState(boolean checked) {
        MobileShopPrefs.putBoolean(getActivity(),
          MobileShopPrefKey.CHECKBOX_LOGIN, checked);
    }

    /**
     * The username field stays disabled whenever either flag is false, so with allow false a later
     * setViewEnabled(true) still leaves it locked.
     */
    public void setAllowNameChange(boolean allow) {
        mAllowNameChange = allow;
        if (mEditTextUsername != null) {
            mEditTextUsername.setEnabled(mViewEnabled && mAllowNameChange);
        }
    }

    public void setAutoLogout(boolean doAutoLogout) {
        this.mDoAutoLogout = doAutoLogout;
    }

    /**
     * Read only in onCreateView, so a change after the view is built takes effect only when the
     * view is recreated; setTConnectEnabled is read there the same way.
     */
    public void setBuyAnonEnabled(boolean buyAnonEnabled) {
        this.mBuyAnonEnabled = buyAnonEnabled;
    }

    public void setTConnectEnabled(boolean tConnectEnabled) {
        mTConnectEnabled = tConnectEnabled;
    }

    public void setTrackForgotPasswordButton(String trackForgotPasswordButton) {
        this.mTrackForgotPasswordButton = trackForgotPasswordButton;
    }

    public void setTrackLoginButton(String trackLoginButton) {
        mTrackLoginButton = trackLoginButton;
    }

    /**
     * The flag is always stored. The widgets are updated only once the username field exists,
     * which is taken to mean the view is built. From then on the other controls are expected to be
     * non-null; only the login button and the list are null-checked.
     */
    public void setViewEnabled(boolean enabled) {
        mViewEnabled = enabled;
        if (mEditTextUsername != null) {
            mEditTextUsername.setEnabled(mViewEnabled && mAllowNameChange);
            mEditTextPassword.setEnabled(mViewEnabled);
            mCheckboxStayLoggedIn.setEnabled(mViewEnabled);
            if (mButtonLogin != null) {
                mButtonLogin.setEnabled(mViewEnabled);
            }
            mButtonRegister.setEnabled(mViewEnabled);
            mButtonPasswordForgot.setEnabled(mViewEnabled);
            mButtonBuyAnon.setEnabled(mViewEnabled);
            if (mTConnectListView != null) {
                mTConnectListView.setEnabled(mViewEnabled);
            }
        }
    }

    /**
     * Clears the title and progress indicator before the navigation refresh.
     */
    @Override
    public void setupNavigation() {
        LogCat.w(TAG, "setupNavigation");

        getNavigationController().setTitle((CharSequence) "");
        updateProgressBar(false, "");
        getNavigationController().refresh();
    }

    /**
     * REQUEST_TCONNECT routes the browser fragment's user id, token or error extras to
     * onActivityResult.
     */
    public void startTConnectFragment(TConnectAccount account) {
        String title = getString(R.string.headline_login);
        Fragment fragment = new TConnectBrowserFragment(account, title);
        fragment.setTargetFragment(this, REQUEST_TCONNECT);
        startFragment(fragment, null);
    }

    /**
     * Empty hook called after TConnect auth data is saved. Progress stays shown and the controls
     * stay disabled until an override changes them.
     */
    public void onTConnectAuthorizeSuccessful(String userId) {

    }
}
