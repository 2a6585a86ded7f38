/*
 * Builds a text field's views from the shared default layout and extends the base check for the
 * types "integer" and "decimal". The base check runs first; only a filled value of a number type
 * is then parsed, checked for a fraction when the type is integer, and compared with the
 * description's bounds, stopping at the first step that fails.
 */
package de.rendavia.mticket.view.field;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.rendavia.mticket.model.form.FieldDescription;
import de.rendavia.mticket.view.FieldView;
import de.rendavia.mticket.view.holder.DefaultViewHolder;
import de.rendavia.mticket.view.holder.FieldViewHolder;
import de.tickeos.mobile.android.R;

import java.math.BigDecimal;

/**
 * A field typed in as text; each kind sets its input. A number field (integer, decimal) also checks the value is a
 * number of its kind within the field's bounds.
 */
public abstract class TextField extends FieldBase {
    protected TextField(FieldView view) {
        super(view);
    }

    public abstract void configureInput(DefaultViewHolder holder);

    @Override
    public FieldViewHolder createView(LayoutInflater inflater, FieldDescription field) {
        // Inflated against the field's view for its layout params, but not attached to it.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.tickeos_layoutfield_default, getFieldView(), false);
        DefaultViewHolder holder = new DefaultViewHolder(view);
        holder.setLabel(field.getLabel());
        configureInput(holder);
        return holder;
    }

    @Override
    public void onFieldClick(FieldViewHolder holder) {
    }

    @Override
    public void updateSubfields(FieldViewHolder holder, String groupTag, int runId) {
    }

    @Override
    public String validate() {
        String error = super.validate();
        String text = getValue().trim();
        String type = getModel().getType();
        boolean numeric = "integer".equals(type) || "decimal".equals(type);
        // A base error (a required, empty value) is returned as it is; an empty optional value or
        // a type that is not a number passes here.
        if (error != null || text.isEmpty() || !numeric) {
            return error;
        }
        BigDecimal number;
        try {
            // A comma counts as the decimal point: "2,50" parses as 2.50, while "1.000,5" becomes
            // "1.000.5" and fails as not a number.
            number = new BigDecimal(text.replace(',', '.'));
        } catch (NumberFormatException e) {
            return getContext().getString(R.string.field_not_a_number);
        }
        // Stripping zeros gives "3.00" a scale of 0, so it passes as whole; "3.5" keeps a scale of
        // 1 and fails.
        if ("integer".equals(type) && number.stripTrailingZeros().scale() > 0) {
            return getContext().getString(R.string.field_not_a_whole_number);
        }
        Double min = getModel().getMin();
        Double max = getModel().getMax();
        // The bounds are inclusive, and a min of 1.0 shows in the message as "1".
        if (min != null && number.compareTo(BigDecimal.valueOf(min)) < 0) {
            return getContext().getString(R.string.field_below_min, BigDecimal.valueOf(min).stripTrailingZeros().toPlainString());
        }
        if (max != null && number.compareTo(BigDecimal.valueOf(max)) > 0) {
            return getContext().getString(R.string.field_above_max, BigDecimal.valueOf(max).stripTrailingZeros().toPlainString());
        }
        return null;
    }
}
