package de.rendavia.mticket.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.rendavia.mticket.model.form.FieldDescription;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.view.field.DecimalField;
import de.rendavia.mticket.view.field.DefaultValueField;
import de.rendavia.mticket.view.field.EmptyField;
import de.rendavia.mticket.view.field.FieldBase;
import de.rendavia.mticket.view.field.IntegerField;
import de.rendavia.mticket.view.field.LocationField;
import de.rendavia.mticket.view.field.PasswordField;
import de.rendavia.mticket.view.field.SubproductMultipleField;
import de.rendavia.mticket.view.field.TextField;
import de.rendavia.mticket.view.holder.DefaultViewHolder;
import de.rendavia.mticket.view.holder.FieldViewHolder;

/**
 * One field of a product's form on screen: it makes the field of the description's kind (integer, decimal, password,
 * location, subproducts (another product's form inside), default; another kind shows nothing), its views, and shows the
 * field's value, note and error. A tap on a field that is not typed in (a location) is the field's click.
 */
public class FieldView extends LinearLayout {
    private final FieldDescription description;
    private final FieldHost host;
    private final Product product;
    private final FieldBase field;
    private final FieldViewHolder holder;

    public FieldView(Context context, FieldDescription description) {
        this(context, null, description, null);
    }

    public FieldView(Context context, Product product, FieldDescription description, FieldHost host) {
        super(context);
        this.product = product;
        setOrientation(VERTICAL);
        setId(View.generateViewId());
        this.description = description;
        this.host = host;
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
            case "location":
                field = new LocationField(this);
                break;
            case "subproducts":
                field = new SubproductMultipleField(this);
                break;
            default:
                field = new EmptyField(this);
                break;
        }
        if (description.getDefaultValue() != null) {
            field.setDefaultValue(description.getDefaultValue());
        }
        final FieldViewHolder views = field.createView(LayoutInflater.from(context), description);
        holder = views;
        if (views != null) {
            addView(views.getView());
            if (!(field instanceof TextField) && views instanceof DefaultViewHolder) {
                EditText input = ((DefaultViewHolder) views).getInput();
                input.setFocusable(false);
                input.setOnClickListener(v -> field.onFieldClick(views));
                showValue(field.getValue());
            }
        }
    }

    public FieldDescription getDescription() {
        return description;
    }

    public FieldBase getField() {
        return field;
    }

    public FieldHost getHost() {
        return host;
    }

    /** The form's screen, which a field's subfields share. */
    public FieldHost getFormContext() {
        return host;
    }

    public Product getProduct() {
        return product;
    }

    public boolean isDisplayable() {
        return holder != null;
    }

    /** Shows the value of a field that is not typed in (a typed one shows what is typed). */
    public void showValue(String value) {
        if (holder instanceof DefaultViewHolder && !(field instanceof TextField)) {
            ((DefaultViewHolder) holder).getInput().setText(value);
        }
    }

    public void showInfoText(CharSequence text) {
        if (holder != null) {
            holder.setInfoText(text);
        }
    }

    public void showError(String error) {
        if (holder != null) {
            holder.setError(error);
        }
    }

    /**
     * The fields of a form hold views of the same ids, so each field view keeps only its own state: the field
     * holds its value, which a restored child's (another field's) text would overwrite.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /** Checks the field and shows its error (or none); returns whether it is valid. */
    public boolean validate() {
        boolean valid = field.validate(false);
        showError(valid ? null : field.getError());
        return valid;
    }
}
