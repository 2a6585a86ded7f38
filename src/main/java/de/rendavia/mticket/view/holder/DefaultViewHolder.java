/*
 * Wraps the default layout's input layout and text input: label, error and info text go to the
 * input layout as its hint, error and helper text. Bind ties the input's text to a TextField both
 * ways: the value is shown once at the start, and each edit is written back.
 */
package de.rendavia.mticket.view.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import de.rendavia.mticket.view.field.TextField;
import de.tickeos.mobile.android.R;

/** A text field's views: the input layout (label, error) and its text input, whose text is the field's value. */
public class DefaultViewHolder extends FieldViewHolder {
    private final TextInputLayout inputLayout;
    private final EditText input;

    public DefaultViewHolder(ViewGroup view) {
        super(view);
        inputLayout = view.findViewById(R.id.tickeos_field_input_layout);
        input = view.findViewById(R.id.tickeos_field_input);
    }

    public TextInputLayout getInputLayout() {
        return inputLayout;
    }

    public EditText getInput() {
        return input;
    }

    @Override
    public void setLabel(String label) {
        inputLayout.setHint(label);
    }

    @Override
    public void setError(String error) {
        // A null error clears the shown error.
        inputLayout.setError(error);
    }

    @Override
    public void setInfoText(CharSequence text) {
        inputLayout.setHelperText(text);
    }

    public void setInputType(int type) {
        input.setInputType(type);
    }

    /** Shows the field's value and writes each change back into it. */
    public void bind(final TextField field) {
        // The text is set before the watcher is added, so showing the current value does not call
        // setValue and dispatch a change event.
        input.setText(field.getValue());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, keystroke by keystroke, goes through setValue, which shows the value
                // and notifies the field's event listener.
                field.setValue(s.toString());
            }
        });
    }
}
