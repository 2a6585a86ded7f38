package de.rendavia.mticket.view.holder;

import android.widget.LinearLayout;

/** The views of a field that embeds another product's form: the subfields one below the other. */
public class SubproductViewHolder extends FieldViewHolder {
    public SubproductViewHolder(LinearLayout view) {
        super(view);
    }
}
