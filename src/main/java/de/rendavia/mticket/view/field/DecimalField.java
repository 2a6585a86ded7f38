package de.rendavia.mticket.view.field;

import android.text.InputType;

import de.rendavia.mticket.view.FieldView;
import de.rendavia.mticket.view.holder.DefaultViewHolder;

/**
 * Decimal field class
 */
public final class DecimalField extends TextField {
    public DecimalField(FieldView view) {
        super(view);
    }

    /**
     * A number input that takes a decimal separator; the holder is bound after the type is set.
     */
    @Override
    public final void configureInput(DefaultViewHolder holder) {
        holder.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        holder.bind(this);
    }
}
