/*
 * A TextField whose keyboard accepts whole numbers only: configureInput sets the number input
 * class, with no decimal or sign flag, and then binds the holder.
 */
package de.rendavia.mticket.view.field;

import android.text.InputType;

import de.rendavia.mticket.view.FieldView;
import de.rendavia.mticket.view.holder.DefaultViewHolder;

public final class IntegerField extends TextField {

    public IntegerField(FieldView view) {
        super(view);
    }

    @Override
    public final void configureInput(DefaultViewHolder holder) {
        holder.setInputType(InputType.TYPE_CLASS_NUMBER);
        holder.bind(this);
    }
}
