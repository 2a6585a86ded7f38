/*
 * Login dialog fragment whose view holds username and password inputs and a login button. The view
 * is inflated once and reused after that. Typing in either field clears that field's error, and
 * the button is wired to OnClickHandler with code 12. Default menu actions are switched on when
 * the fragment attaches.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import de.talnolor.spf.R;
import de.talnolor.utils.DummyTextWatcher;

public class LoginFragment
        extends TalnolorDialogFragment {
    @Override
    public final void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        defaultMenuActions = true;
    }

    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
    }

    public ViewGroup container;
    public EditText usernameField, passwordField;
    public TextInputLayout usernameLayout, passwordLayout;
    public ProgressDialog progressDialog;

    @Override
    public final View onCreateView(
            @NonNull
                    LayoutInflater inflater,
            @Nullable
                    ViewGroup container,
            @Nullable
                    Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout is kept in the container field, so later calls return the same view,
        // with its typed text and errors.
        if (this.container == null) {
            this.container = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_login, container, false);

            this.usernameField = this.container.findViewById(R.id.input_username);
            usernameLayout = this.container.findViewById(R.id.input_layout_username);
            // A listener is attached only when both the field and its layout exist, because the
            // listener writes to the layout.
            if (usernameField != null && usernameLayout != null) {
                this.usernameField.addTextChangedListener(
                        new DummyTextWatcher() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                LoginFragment.this.usernameLayout.setError(null);
                            }
                        });
            }
            this.passwordField = this.container.findViewById(R.id.input_password);
            passwordLayout = this.container.findViewById(R.id.input_layout_password);
            if (passwordField != null && passwordLayout != null) {
                passwordField.addTextChangedListener(
                        new DummyTextWatcher() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                LoginFragment.this.passwordLayout.setError(null);
                            }
                        });
            }
            ((Button) this.container.findViewById(R.id.button_login)).setOnClickListener(new OnClickHandler(this, 12));
        } else if (this.container.getParent() != null)
            ((ViewGroup) this.container.getParent()).removeView(this.container);
        // Returns the cached view, which the branch above has already detached from any old
        // parent. Android throws IllegalStateException when a view that still has a parent is
        // added again.
        return this.container;
    }
}
