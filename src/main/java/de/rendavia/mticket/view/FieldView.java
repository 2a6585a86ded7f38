package de.rendavia.mticket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import de.rendavia.mticket.model.form.FieldDescription;
import de.rendavia.mticket.view.field.DecimalField;
import de.rendavia.mticket.view.field.DefaultValueField;
import de.rendavia.mticket.view.field.EmptyField;
import de.rendavia.mticket.view.field.FieldBase;
import de.rendavia.mticket.view.field.IntegerField;
import de.rendavia.mticket.view.field.PasswordField;
import de.rendavia.mticket.view.holder.FieldViewHolder;

/**
 * One field of a product's form on screen: it makes the field of the description's kind (integer, decimal, password,
 * default; a kind not in the build yet, such as location or subproducts, shows nothing), its views, and shows the
 * field's error.
 */
public class FieldView extends LinearLayout {
    private final FieldDescription description;
    private final FieldBase field;
    private final FieldViewHolder holder;

    public FieldView(Context context, FieldDescription description) {
        super(context);
        setOrientation(VERTICAL);
        this.description = description;
        String type = description.getType() == null ? "" : description.getType();
        switch (type) {
            case "integer":
                field = new IntegerField(this);
                break;
            case "decimal":
                field = new DecimalField(this);
                break;
            case "password":
                field = new PasswordField(this);
                break;
            case "default":
                field = new DefaultValueField(this);
                break;
            default:
                field = new EmptyField(this);
                break;
        }
        if (description.getDefaultValue() != null) {
            field.setDefaultValue(description.getDefaultValue());
        }
        holder = field.createView(LayoutInflater.from(context), description);
        if (holder != null) {
            addView(holder.getView());
        }
    }

    public FieldDescription getDescription() {
        return description;
    }

    public FieldBase getField() {
        return field;
    }

    public boolean isDisplayable() {
        return holder != null;
    }

    /** Checks the field and shows its error (or none); returns whether it is valid. */
    public boolean validate() {
        String error = field.validate();
        if (holder != null) {
            holder.setError(error);
        }
        return error == null;
    }
}
