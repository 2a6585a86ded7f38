/*
 * Embeds another product's form inside this field. createView reads an "identifier" from the
 * config, loads that product's form, builds a FieldView for each displayable field and wraps them
 * in a SubfieldGroup that holds values, dependencies and validation. Lifecycle calls, values,
 * validation and items are delegated to that group. Because addValues, validateItems, createItem
 * and setItems use the group without a null check, they need a successful createView first. Events
 * of type 0 from the subfields are forwarded to this field's own listener.
 */
package de.rendavia.mticket.view.field;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.data.product.ProductFormLoader;
import de.rendavia.mticket.model.FieldValues;
import de.rendavia.mticket.model.form.FieldDescription;
import de.rendavia.mticket.model.form.FieldGroup;
import de.rendavia.mticket.model.form.ProductForm;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.item.ItemEntry;
import de.rendavia.mticket.model.item.ItemValue;
import de.rendavia.mticket.view.FieldEvent;
import de.rendavia.mticket.view.FieldItem;
import de.rendavia.mticket.view.FieldView;
import de.rendavia.mticket.view.SubfieldController;
import de.rendavia.mticket.view.SubfieldGroup;
import de.rendavia.mticket.view.SubfieldHost;
import de.rendavia.mticket.view.holder.FieldViewHolder;
import de.rendavia.mticket.view.holder.SubproductViewHolder;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SubproductMultipleField
        extends FieldBase
        implements
        SubfieldHost,
        FieldEventListener {
    /**
     * Only the displayable subfields, filled in createView; null until then.
     */
    private ArrayList<FieldView> subfields;
    /**
     * Set only when createView finds an identifier; null until then.
     */
    private SubfieldGroup subfieldGroup;
    /**
     * Parsed once from the config and reused by later createView calls.
     */
    private ProductIdentifier identifierModel;
    /**
     * The raw string last given to setValue, which getValue returns even before the group exists.
     */
    private String value;

    public SubproductMultipleField(FieldView view) {
        super(view);
    }

    @Override
    public final SubfieldController getSubfieldController() {
        return subfieldGroup;
    }

    @Override
    public final String getValue() {
        return value;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (subfieldGroup != null) {
            subfieldGroup.onResume();
        }
    }

    @Override
    public final void onPause() {
        // Children pause before this field; onResume uses the opposite order.
        if (subfieldGroup != null) {
            subfieldGroup.onPause();
        }
        super.onPause();
    }

    @Override
    public final void onStop() {
        if (subfieldGroup != null) {
            subfieldGroup.onStop();
        }
        super.onStop();
    }

    @Override
    public final void addValues(Map<String, String> params, boolean filledOnly) {
        final FieldValues values = subfieldGroup.collectValues(filledOnly);
        if (values.getValues() != null) {
            // Subfield values are merged into the shared map, so they overwrite any existing
            // entries with the same keys.
            params.putAll(values.getValues());
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // The new state goes to every subfield before this field's own state changes.
        if (this.subfields != null) {
            for (final FieldView subfield : this.subfields) {
                subfield.getField().setEnabled(enabled);
            }
        }

        super.setEnabled(enabled);
    }

    @Override
    public final void fillJson(JsonObject in, boolean filledOnly, boolean ignoreInvisible) {
        if (subfieldGroup != null) {
            JsonObject values = new JsonObject();
            // All subfield values go into one nested JSON object under this field's entry.
            subfieldGroup.fillJson(values, filledOnly, ignoreInvisible);
            putValue(in, values);
        }
    }

    @Override
    public final boolean validateItems(boolean showErrors, List<FieldItem> items) {
        // The result is the group's validation of all its subfields.
        return subfieldGroup.validate(showErrors);
    }

    @Override
    public final FieldItem createItem(ItemEntry item) {
        // The item goes to the group, and null is returned, so the caller gets no FieldItem for
        // this field.
        subfieldGroup.addItem(item);
        return null;
    }

    @Override
    public final void setValue(String stringValue) {
        value = stringValue;
        // stringValue must not be null, and anything other than "{}" must parse as a JSON object.
        // The string is kept first, so it survives if the group is not built yet.
        if (!stringValue.equals("{}")) {
            JsonElement jsonElement = new JsonParser().parse(stringValue);
            JsonObject object = jsonElement.getAsJsonObject();

            if (subfieldGroup != null) {
                subfieldGroup.applyValues(object);
            }
        }
    }

    @Override
    public final void updateSubfields(FieldViewHolder container, String groupTag, int runId) {
        if (subfields != null) {
            for (FieldView subfield : subfields) {
                // Each subfield gets the same container, tag and run id.
                subfield.getField().updateSubfields(container, groupTag, runId);
            }
        }
    }

    @Override
    public final void setItems(ItemValue item) {
        // The single item is wrapped in a one-element list for the group.
        final ArrayList<ItemValue> items = new ArrayList<>();
        items.add(item);
        subfieldGroup.setItems(items);
    }

    @Override
    public final void dispatchEvent(FieldEvent event) {
        // Only events of type 0 are passed on; every other type stops here.
        if (event.getType() == 0) {
            if (getEventListener() != null) {
                getEventListener().dispatchEvent(event);
            }
        }
    }

    @Override
    public final void onFieldClick(FieldViewHolder holder) {
    }

    @Override
    public final void release() {
    }

    @Override
    public final FieldViewHolder createView(LayoutInflater inflater, FieldDescription field) {
        if (identifierModel == null) {
            final JsonElement identifier = getModel().getConfig().get("identifier");
            identifierModel = JsonHelper.getGson().fromJson(identifier, ProductIdentifier.class);
        }

        // With no usable identifier there is no view and no group, so the delegating calls cannot
        // be used.
        if (identifierModel == null) {
            return null;
        }

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout
                .tickeos_layoutfield_subproduct_multiple, getFieldView(), false);

        final ProductForm products = ProductFormLoader.load(getContext(), identifierModel);
        subfields = new ArrayList<>();

        for (final FieldGroup group : products.getGroups()) {
            for (final FieldDescription subproduct : group.getFields()) {
                // Every subfield shares this field's product and host.
                final FieldView subfield = new FieldView(getContext(),
                        getProduct(),
                        subproduct,
                        getFieldView().getHost());
                // Fields that are not displayable are left out of both the layout and the group.
                if (subfield.isDisplayable()) {
                    layout.addView(subfield);
                    subfields.add(subfield);
                }
            }
        }

        subfieldGroup = new SubfieldGroup(getContext(), subfields, products.getDependencies(),
                getFieldView().getFormContext());
        // The group is initialized before this field becomes its host.
        subfieldGroup.initialize();
        subfieldGroup.setHost(this);

        return new SubproductViewHolder(layout);
    }

}
