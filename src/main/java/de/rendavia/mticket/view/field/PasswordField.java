/*
 * A TextField for password input: the text is masked, and the input layout gets a toggle that lets
 * the user reveal it.
 */
package de.rendavia.mticket.view.field;

import android.text.InputType;

import de.rendavia.mticket.view.FieldView;
import de.rendavia.mticket.view.holder.DefaultViewHolder;

public final class PasswordField
        extends TextField {
    public PasswordField(FieldView view) {
        super(view);
    }

    @Override
    public final void configureInput(DefaultViewHolder holder) {
        // Enabling the toggle and setting the input type both come before bind, so the bound field
        // sees the final configuration.
        holder.getInputLayout().setPasswordVisibilityToggleEnabled(true);
        holder.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        holder.bind(this);
    }
}
