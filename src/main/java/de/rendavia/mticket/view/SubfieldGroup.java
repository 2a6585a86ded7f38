package de.rendavia.mticket.view;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.model.FieldValues;
import de.rendavia.mticket.model.item.ItemEntry;
import de.rendavia.mticket.model.item.ItemValue;
import de.rendavia.mticket.view.field.FieldBase;
import de.rendavia.mticket.view.field.FieldEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The subfields of a field that embeds another product's form: it hands their life, values, JSON and checks on to
 * them, and keeps the form's dependencies (a field can be filled only once the field it depends on is). Their value
 * changes go to the host field.
 */
public class SubfieldGroup implements SubfieldController, FieldEventListener {
    private final Context context;
    private final ArrayList<FieldView> subfields;
    private final Map<String, String> dependencies;
    private final FieldHost formContext;
    private final ArrayList<ItemEntry> items = new ArrayList<>();
    private SubfieldHost host;

    public SubfieldGroup(Context context, ArrayList<FieldView> subfields, Map<String, String> dependencies, FieldHost formContext) {
        this.context = context;
        this.subfields = subfields;
        this.dependencies = dependencies;
        this.formContext = formContext;
    }

    /** The subfields report their changes to the group; the dependencies are applied. */
    public void initialize() {
        for (FieldView subfield : subfields) {
            subfield.getField().setEventListener(this);
        }
        applyDependencies();
    }

    public void setHost(SubfieldHost host) {
        this.host = host;
    }

    private FieldBase find(String name) {
        for (FieldView subfield : subfields) {
            if (subfield.getField().getFieldName().equals(name)) {
                return subfield.getField();
            }
        }
        return null;
    }

    private void applyDependencies() {
        for (Map.Entry<String, String> dependency : dependencies.entrySet()) {
            FieldBase field = find(dependency.getKey());
            FieldBase master = find(dependency.getValue());
            if (field != null && master != null) {
                field.setEnabled(master.getValue() != null && !master.getValue().trim().isEmpty());
            }
        }
    }

    @Override
    public void dispatchEvent(FieldEvent event) {
        if (event.getType() == FieldEvent.TYPE_VALUE_CHANGED) {
            applyDependencies();
        }
        if (host instanceof FieldEventListener) {
            ((FieldEventListener) host).dispatchEvent(event);
        }
    }

    public void onResume() {
        for (FieldView subfield : subfields) {
            subfield.getField().onResume();
        }
    }

    public void onPause() {
        for (FieldView subfield : subfields) {
            subfield.getField().onPause();
        }
    }

    public void onStop() {
        for (FieldView subfield : subfields) {
            subfield.getField().onStop();
        }
    }

    @Override
    public FieldValues collectValues(boolean filledOnly) {
        Map<String, String> values = new LinkedHashMap<>();
        for (FieldView subfield : subfields) {
            subfield.getField().addValues(values, filledOnly);
        }
        return new FieldValues(values);
    }

    @Override
    public void fillJson(JsonObject in, boolean filledOnly, boolean ignoreInvisible) {
        for (FieldView subfield : subfields) {
            subfield.getField().fillJson(in, filledOnly, ignoreInvisible);
        }
    }

    /** Checks every subfield (each shows its error); whether all are valid. */
    @Override
    public boolean validate(boolean showErrors) {
        boolean valid = true;
        for (FieldView subfield : subfields) {
            valid &= showErrors ? subfield.validate() : subfield.getField().validate(false);
        }
        return valid;
    }

    /** An item (a cart entry's line) the subfields' values belong to. */
    public void addItem(ItemEntry item) {
        items.add(item);
    }

    /** Puts values (by field name) into the subfields. */
    public void applyValues(JsonObject values) {
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            FieldBase field = find(entry.getKey());
            if (field != null && entry.getValue().isJsonPrimitive()) {
                field.setValue(entry.getValue().getAsString());
            }
        }
        applyDependencies();
    }

    /** Puts the items' values into the subfields. */
    public void setItems(ArrayList<ItemValue> values) {
        for (ItemValue value : values) {
            for (Map.Entry<String, String> entry : value.getValues().entrySet()) {
                FieldBase field = find(entry.getKey());
                if (field != null) {
                    field.setValue(entry.getValue());
                }
            }
        }
        applyDependencies();
    }
}
