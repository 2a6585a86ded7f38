/*
 * Builds the registration form in code, checks that no field is blank, then posts the entries to
 * the backend's register path through a RequestTask. On success the screen pops itself. If it has
 * a target fragment, it passes the entered user name and password back through onActivityResult
 * with RESULT_OK.
 */
package de.rendavia.mticket.fragment.customerdata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.RequestTask;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.model.response.SimpleMessage;
import de.rendavia.mticket.request.RequestBase;
import de.tickeos.mobile.android.R;

/**
 * The registration of a new customer: name, user name (mail) and password are sent to the backend; once it accepts
 * them, the screen closes and hands user name and password ("customerUsername", "customerPassword") to its target.
 */
public class CustomerDataFragment extends BaseCartFragment {
    /**
     * Fixed view ids for the three fields and the button, set in code because the form is built
     * without a layout file.
     */
    public static final int ID_NAME = 0x7f0affd1;
    public static final int ID_USERNAME = 0x7f0affd2;
    public static final int ID_PASSWORD = 0x7f0affd3;
    public static final int ID_REGISTER = 0x7f0affd4;

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void setupNavigation() {
        getNavigationController().setTitle(R.string.headline_register);
        getNavigationController().setupBackButton();
    }

    /**
     * Creates one input with the given id, hint resource and input type and appends it to the
     * form. Call order therefore fixes the on-screen order: name, user name, password.
     */
    private EditText field(LinearLayout form, int id, int hint, int inputType) {
        EditText text = new EditText(requireContext());
        text.setId(id);
        text.setHint(hint);
        text.setInputType(inputType);
        form.addView(text);
        return text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText name = field(form, ID_NAME, R.string.register_name, InputType.TYPE_CLASS_TEXT);
        final EditText username = field(form, ID_USERNAME, R.string.register_username,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText password = field(form, ID_PASSWORD, R.string.register_password,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button register = new Button(requireContext());
        register.setId(ID_REGISTER);
        register.setText(R.string.login_btn_register);
        // The listener holds the three fields and reads their text only when the button is tapped.
        register.setOnClickListener(v -> register(name, username, password));
        form.addView(register);
        return form;
    }

    private void register(EditText nameField, EditText usernameField, EditText passwordField) {
        // Name and user name are trimmed. The password is sent exactly as typed, so "  ab " goes
        // out with its spaces.
        final String name = nameField.getText().toString().trim();
        final String username = usernameField.getText().toString().trim();
        final String password = passwordField.getText().toString();
        boolean valid = true;
        // Every field is checked before returning, so all blank fields show their error at once. A
        // password of only spaces counts as blank here, even though a non-blank password is sent
        // untrimmed.
        for (EditText field : new EditText[]{nameField, usernameField, passwordField}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.field_required));
                valid = false;
            }
        }
        if (!valid) {
            return;
        }
        // Runs only when all three fields passed. username and password are final locals, so the
        // success callback hands back the values of this very attempt.
        new RequestTask<SimpleMessage>(requireActivity()) {
            @Override
            public void onSuccess(SimpleMessage result) {
                Intent data = new Intent();
                data.putExtra("customerUsername", username);
                data.putExtra("customerPassword", password);
                // The screen leaves the back stack before the target is told. Without a target,
                // the result is dropped.
                getEosFragmentManager().popBackStack();
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                }
            }
        }.execute(new RequestBase<SimpleMessage>() {
            @Override
            public String getPath() {
                return "register";
            }

            @Override
            public JsonObject getBody() {
                JsonObject body = new JsonObject();
                body.addProperty("name", name);
                body.addProperty("username", username);
                body.addProperty("password", password);
                return body;
            }

            @Override
            public SimpleMessage parse(JsonObject body) {
                // The answer is mapped to SimpleMessage with the shared Gson. onSuccess does not
                // read its content; only its arrival counts.
                return JsonHelper.getGson().fromJson(body, SimpleMessage.class);
            }
        });
    }
}
