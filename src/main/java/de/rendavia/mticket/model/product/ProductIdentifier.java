/*
 * Parses and formats product identifiers and carries them through Android parcels and gson as the
 * single string from getValue. parse is the one way back from that string: both CREATOR and
 * ValueAdapter.read call it, so an identifier whose type is tickeos and whose id is a number comes
 * back as a NumericProductIdentifier. Equality and hashing look only at getValue, so new
 * NumericProductIdentifier(42) equals new ProductIdentifier("tickeos", "42").
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import de.rendavia.mticket.model.cart.CartProduct;

import java.io.IOException;

/**
 * Names a product: its type ("tickeos" for the backend's own products, "external" for others) and its id there.
 * Its value, "type-id", is how it is stored and sent; in JSON it is that value as a string.
 */
@JsonAdapter(ProductIdentifier.ValueAdapter.class)
public class ProductIdentifier implements Parcelable {
    public static final Creator<ProductIdentifier> CREATOR = new Creator<ProductIdentifier>() {
        @Override
        public ProductIdentifier createFromParcel(Parcel in) {
            return parse(in.readString());
        }

        @Override
        public ProductIdentifier[] newArray(int size) {
            return new ProductIdentifier[size];
        }
    };

    private final String type;
    private final String identifier;

    public ProductIdentifier(String type, String identifier) {
        this.type = type;
        this.identifier = identifier;
    }

    /** Reads a value "type-id"; a value without a type is a backend product id. */
    public static ProductIdentifier parse(String value) {
        if (value == null) {
            return null;
        }
        // Splits at the first dash, so the type can't contain one but the id can: "external-a-b"
        // gives type external, id a-b. A leading minus counts as the dash: "-5" gives an empty
        // type and id 5.
        int dash = value.indexOf('-');
        if (dash < 0) {
            // Without a dash, "42" becomes a numeric identifier and "abc" becomes tickeos-abc.
            try {
                return new NumericProductIdentifier(Long.parseLong(value));
            } catch (NumberFormatException e) {
                return new ProductIdentifier("tickeos", value);
            }
        }
        String type = value.substring(0, dash);
        String id = value.substring(dash + 1);
        // Only the tickeos type yields a NumericProductIdentifier; "external-7" stays a plain
        // identifier although 7 is a number.
        if ("tickeos".equals(type)) {
            try {
                return new NumericProductIdentifier(Long.parseLong(id));
            } catch (NumberFormatException ignored) {
                // a named product id
            }
        }
        return new ProductIdentifier(type, id);
    }

    /** A cart product without an identifier gets one from its product id. */
    public static void ensureIdentifier(IdentifiableProduct product) {
        // Any other IdentifiableProduct is left as it is; a CartProduct gets a tickeos number
        // built from its getProductId.
        if (product instanceof CartProduct) {
            CartProduct cartProduct = (CartProduct) product;
            cartProduct.setIdentifier(new NumericProductIdentifier(cartProduct.getProductId()));
        }
    }

    public String getType() {
        return type;
    }

    public String getIdentifierString() {
        return identifier;
    }

    public String getValue() {
        // A null type or identifier appears as the text null, e.g. null-5, since string
        // concatenation turns null into "null".
        return type + "-" + identifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProductIdentifier && getValue().equals(((ProductIdentifier) o).getValue());
    }

    @Override
    public int hashCode() {
        return getValue().hashCode();
    }

    @Override
    public String toString() {
        return getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the value; createFromParcel parses it back, so the subclass is rebuilt from
        // the string rather than stored.
        dest.writeString(getValue());
    }

    public static final class ValueAdapter extends TypeAdapter<ProductIdentifier> {
        @Override
        public void write(JsonWriter out, ProductIdentifier value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.getValue());
            }
        }

        @Override
        public ProductIdentifier read(JsonReader in) throws IOException {
            // A JSON null maps to a null identifier; nextNull consumes the token so the reader
            // moves past it.
            if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return parse(in.nextString());
        }
    }
}
