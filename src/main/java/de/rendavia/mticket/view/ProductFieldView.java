/*
 * Builds a vertical form of one field view per block description and implements FieldContainer
 * over those fields. setFieldValues fills fields by name, writeValues collects them into a
 * cart-entry JSON with a "fields" object and a product identifier, and findFields filters the
 * fields by class. The optional callback receives every field's events.
 */
package de.rendavia.mticket.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.rendavia.mticket.model.FieldValues;
import de.rendavia.mticket.model.form.FieldDescription;
import de.rendavia.mticket.model.product.NumericProductIdentifier;
import de.rendavia.mticket.util.JsonUtils;
import de.rendavia.mticket.view.callback.FieldCallback;
import de.rendavia.mticket.view.field.FieldBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The form of one product: a field view per block, stacked. */
public class ProductFieldView extends LinearLayout implements FieldContainer {
    private final int productId;
    private final FieldCallback callback;
    private final List<FieldView> fieldViews = new ArrayList<>();

    public ProductFieldView(Context context, List<FieldDescription> blocks, int productId, FieldCallback callback) {
        super(context);
        setOrientation(VERTICAL);
        this.productId = productId;
        this.callback = callback;
        for (FieldDescription block : blocks) {
            // The two-argument FieldView constructor gives these fields no host and no product.
            FieldView view = new FieldView(context, block);
            fieldViews.add(view);
            addView(view);
            if (callback != null && view.getField() != null) {
                view.getField().setEventListener(callback::onFieldEvent);
            }
        }
    }

    public int getProductId() {
        return productId;
    }

    @Override
    public void setFieldValues(FieldValues values) {
        // A null FieldValues or a null map leaves every field unchanged.
        Map<String, String> map = values != null ? values.getValues() : null;
        if (map == null) {
            return;
        }
        // A cart entry's values stand under "fields".
        String nested = map.get("fields");
        // Nested values override top-level ones of the same name: a map with zone=B and
        // fields={"zone":"A"} sets the zone field to A. Malformed JSON after the brace makes the
        // Gson parser throw.
        if (nested != null && nested.trim().startsWith("{")) {
            map = new java.util.LinkedHashMap<>(map);
            map.putAll(JsonUtils.toFieldValues(new JsonParser().parse(nested)).getValues());
        }
        for (FieldView view : fieldViews) {
            FieldBase field = view.getField();
            // Only fields whose name is present get a value; the rest keep theirs.
            if (field != null && map.containsKey(field.getFieldName())) {
                field.setValue(map.get(field.getFieldName()));
            }
        }
    }

    @Override
    public void writeValues(JsonObject out, boolean filledOnly, boolean ignoreInvisible) {
        // The cart entry's shape: the product's identifier and its form values under "fields".
        JsonObject fields = out.has("fields") && out.get("fields").isJsonObject() ? out.getAsJsonObject("fields") : new JsonObject();
        for (FieldView view : fieldViews) {
            if (view.getField() != null) {
                view.getField().fillJson(fields, filledOnly, ignoreInvisible);
            }
        }
        out.add("fields", fields);
        // A negative product ID leaves out the identifier property.
        if (productId >= 0) {
            out.addProperty("identifier", new NumericProductIdentifier(productId).getValue());
        }
    }

    @Override
    public <T> List<T> findFields(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (FieldView view : fieldViews) {
            // isInstance is false for null, so views without a field are skipped.
            if (type.isInstance(view.getField())) {
                result.add(type.cast(view.getField()));
            }
        }
        return result;
    }
}
