package de.rendavia.mticket.view.field;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.model.form.FieldDescription;
import de.rendavia.mticket.model.item.ItemEntry;
import de.rendavia.mticket.model.item.ItemValue;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.view.FieldEvent;
import de.rendavia.mticket.view.FieldItem;
import de.rendavia.mticket.view.FieldView;
import de.rendavia.mticket.view.holder.FieldViewHolder;
import de.rendavia.mticket.view.validator.FieldValidator;
import de.rendavia.mticket.view.validator.FieldValidators;
import de.rendavia.mticket.view.validator.RegexValidator;
import de.tickeos.mobile.android.R;

import java.util.List;
import java.util.Map;

/**
 * One field of a product's form: it holds the field's value, makes its views, checks the value (its own check, then
 * its validators: a pattern of the configuration's "regex", and what the kind adds) and writes it into the JSON of
 * the cart entry under the field's name. It follows its screen's life (resume, stop, saved state, results).
 */
public abstract class FieldBase {
    private final FieldView fieldView;
    private final FieldValidators validators = new FieldValidators();
    private String value = "";
    private String error;
    private boolean disabled;
    private FieldEventListener eventListener;

    protected FieldBase(FieldView fieldView) {
        this.fieldView = fieldView;
        JsonElement regex = getModel().getConfig().get("regex");
        if (regex != null && regex.isJsonPrimitive()) {
            validators.add(new RegexValidator(this, getContext().getString(R.string.field_invalid), regex.getAsString()));
        }
    }

    public FieldView getFieldView() {
        return fieldView;
    }

    public FieldDescription getModel() {
        return fieldView.getDescription();
    }

    public Context getContext() {
        return fieldView.getContext();
    }

    public String getFieldName() {
        return getModel().getName();
    }

    /** The field's id on its screen (its view's). */
    public String getFieldId() {
        return String.valueOf(fieldView.getId());
    }

    public FieldValidators getValidators() {
        return validators;
    }

    /** The saved state's key of a subclass's [key] for this field. */
    protected String stateKey(Class<?> type, String key) {
        return type.getName() + ":" + getFieldName() + ":" + key;
    }

    public void onSaveState(Bundle outState) {
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /** A result of a screen this field opened. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setEnabled(boolean enabled) {
        disabled = !enabled;
    }

    /** A note shown with the field. */
    public void setInfoText(CharSequence text) {
        fieldView.showInfoText(text);
    }

    /** Opens a screen above the field's screen; its result comes back to this field. */
    public void showFragment(Fragment fragment, String tag) {
        fieldView.getHost().setRequestingField(this);
        fieldView.getHost().getFragment().getEosFragmentManager().showFragment(fragment, tag);
    }

    /** The field's views, or null for a field that shows nothing. */
    public abstract FieldViewHolder createView(LayoutInflater inflater, FieldDescription field);

    public abstract void onFieldClick(FieldViewHolder holder);

    /** A field with subfields updates them; a plain field has none. */
    public void updateSubfields(FieldViewHolder holder, String groupTag, int runId) {
    }

    /** The value the field starts with (shown as it is). */
    public void setDefaultValue(String value) {
        this.value = value == null ? "" : value;
        fieldView.showValue(this.value);
    }

    /** Places given as JSON (a field of places takes them). */
    public void setLocationsFromJson(JsonElement locations) {
    }

    public boolean isRequired() {
        return getModel().isRequired();
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
        fieldView.showValue(this.value);
        if (eventListener != null) {
            eventListener.dispatchEvent(new FieldEvent(FieldEvent.TYPE_VALUE_CHANGED, this));
        }
    }

    public FieldEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(FieldEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** The product whose form holds the field. */
    public Product getProduct() {
        return fieldView.getProduct();
    }

    /** Adds the value under the field's name; with [filledOnly], an empty value is left out. */
    public void addValues(Map<String, String> params, boolean filledOnly) {
        if (!filledOnly || !getValue().isEmpty()) {
            params.put(getFieldName(), getValue());
        }
    }

    /** Checks the field for the cart's items (its lines); a plain field checks its value. */
    public boolean validateItems(boolean showErrors, List<FieldItem> items) {
        return validate(showErrors);
    }

    /** Puts an item's values back into the field: a plain field takes its own. */
    public void setItems(ItemValue item) {
        if (item.getValues().containsKey(getFieldName())) {
            setValue(item.getValues().get(getFieldName()));
        }
    }

    /** The field is done with (its screen closes). */
    public void release() {
    }

    public String getValue() {
        return value;
    }

    /** The field's line for the cart's summary. */
    public FieldItem createItem(ItemEntry entry) {
        return new FieldItem(this, entry);
    }

    /** Writes the value under the field's name; with [filledOnly], an empty value is left out. */
    public void fillJson(JsonObject in, boolean filledOnly, boolean ignoreInvisible) {
        if (!filledOnly || !getValue().isEmpty()) {
            putValue(in, getValue());
        }
    }

    protected void putValue(JsonObject in, String value) {
        in.addProperty(getFieldName(), value);
    }

    protected void putValue(JsonObject in, JsonElement value) {
        in.add(getFieldName(), value);
    }

    /** The error of the field's value, null when it is valid: a required field must be filled. */
    public String validate() {
        if (isRequired() && getValue().trim().isEmpty()) {
            return getContext().getString(R.string.field_required);
        }
        return null;
    }

    /** Checks the value, then the validators; keeps the first error (getError) and shows it with [showErrors]. */
    public boolean validate(boolean showErrors) {
        String message = validate();
        if (message == null) {
            for (FieldValidator validator : validators) {
                if (!validator.validate(this, !isRequired())) {
                    message = validator.getMessage();
                    break;
                }
            }
        }
        error = message;
        if (showErrors) {
            fieldView.showError(message);
        }
        return message == null;
    }

    /** The error of the last check, null for none. */
    public String getError() {
        return error;
    }
}
