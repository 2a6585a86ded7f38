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
     * Same plain number input type as IntegerField; the holder is bound after the type is set.
     */
    @Override
    public final void configureInput(DefaultViewHolder holder) {
        holder.setInputType(InputType.TYPE_CLASS_NUMBER);
        holder.bind(this);
    }
}
