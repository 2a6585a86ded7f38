/*
 * Models one product held in the shopping cart and carries it between Android components as a
 * Parcelable. Route and ticket details such as location, destination, origin, via stops, zones,
 * quantity and validation date live as entries in the fields JSON object, which setters fill
 * through Gson and getters parse back on each call. applyTicketDefinition copies names from a
 * ticket and rebuilds categories from the category tree cached in shared preferences, while
 * markUpdatedInCart stamps the time that isInCartTimeWindow checks. Equality rests on the guid
 * alone, and writeToParcel and the Parcel constructor share one fixed field order.
 */
package de.rendavia.mticket.model.cart;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.CollectionHelper;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.common.JsonParcelHelper;
import de.rendavia.mticket.common.TimeHelper;
import de.rendavia.mticket.model.location.Location;
import de.rendavia.mticket.model.message.Correction;
import de.rendavia.mticket.model.message.ErrorMessage;
import de.rendavia.mticket.model.product.IdentifiableProduct;
import de.rendavia.mticket.model.product.NumericProductIdentifier;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.TicketDefinition;
import de.rendavia.mticket.model.product.category.CategoryTreeHelper;
import de.rendavia.mticket.model.product.category.tree.CategoryNode;
import de.rendavia.mticket.request.category.CategoriesTreeResponse;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartProduct implements Parcelable, IdentifiableProduct {

    public static final Parcelable.Creator<CartProduct> CREATOR = new Parcelable.Creator<CartProduct>() {
        @Override
        public CartProduct createFromParcel(Parcel in) {
            return new CartProduct(in);
        }

        @Override
        public CartProduct[] newArray(int size) {
            return new CartProduct[size];
        }
    };

    /**
     * May be null, or numeric with id 0, until getIdentifier first asks for it, so read it through
     * getIdentifier wherever a filled-in value is needed.
     */
    private ProductIdentifier identifier;
    private String ticketName;
    private String matchingName;
    /**
     * Starts as an empty object so setters can add entries at once; a key that was never set reads
     * back as null from the Location getters and as "direct" from getOrigin.
     */
    private JsonObject fields = new JsonObject();
    private JsonObject personalization;
    private JsonObject subproducts;

    private List<ErrorMessage> errors;
    private List<Correction> corrections;

    private BigDecimal price;
    /**
     * The methods of this class only ever set the two similar-purchase flags to true, and the
     * parcel carries each as a single byte.
     */
    private boolean similar_purchase;
    private boolean similar_purchase_confirmed;
    private String credit_amount;

    /**
     * Gson leaves transient fields out by default, so this flag is set only by
     * setPurchaseableAnonymous or by the parcel, and otherwise stays false.
     */
    private transient boolean purchaseableAnonymous;
    private String currency;

    /**
     * -1 means markUpdatedInCart has never stamped the product, in which case isInCartTimeWindow
     * answers false.
     */
    private long lastUpdatedInCart = -1;

    private List<String> categories = new ArrayList<String>();

    private String guid;
    private int product_id;
    /**
     * String parameters keyed by name; getPath, getRef and getService read their keys from here
     * and get null for keys that are absent.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    public CartProduct() {
    }

    @Override
    public ProductIdentifier getIdentifier() {
        // Missing identifiers and numeric identifiers without an id are filled in first
        if (this.identifier == null || ((this.identifier instanceof NumericProductIdentifier) && ((NumericProductIdentifier) this.identifier).getNumericId() == 0)) {
            // The field is returned after this call, so whatever ensureIdentifier leaves in it
            // becomes the result; isExternal goes through this method too.
            ProductIdentifier.ensureIdentifier(this);
        }
        return this.identifier;
    }

    public final String getTicketName() {
        return this.ticketName;
    }

    public final String getMatchingName() {
        return this.matchingName;
    }

    public final String getCreditAmount() {
        return this.credit_amount;
    }

    public final boolean isPurchaseableAnonymous() {
        return this.purchaseableAnonymous;
    }

    public final List<Correction> getCorrections() {
        return this.corrections;
    }

    public final List<String> getCategories() {
        return this.categories;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final boolean isSimilarPurchase() {
        return this.similar_purchase;
    }

    public final boolean isSimilarPurchaseConfirmed() {
        return this.similar_purchase_confirmed;
    }

    public final List<ErrorMessage> getErrors() {
        return this.errors;
    }

    public final JsonObject getSubproducts() {
        return this.subproducts;
    }

    public final int getProductId() {
        return this.product_id;
    }

    public final BigDecimal getPrice() {
        return this.price;
    }

    public final Location getLocation() {
        // Parsed afresh on every call, so each caller gets a new Location, and changing it does
        // not alter the stored JSON; setLocation writes it back.
        return JsonHelper.getGson().fromJson(this.fields.get("location"), Location.class);
    }

    public final Location getDestination() {
        return JsonHelper.getGson().fromJson(this.fields.get("destination"), Location.class);
    }

    public final String getPath() {
        return this.params.get("path");
    }

    public final String getRef() {
        return this.params.get("ref");
    }

    public final String getService() {
        return this.params.get("service");
    }

    public final String getOrigin() {
        // A missing key and an explicit JSON null both fall back to "direct".
        if (this.fields.get("origin") == null || this.fields.get("origin").isJsonNull()) {
            return "direct";
        }
        return this.fields.get("origin").getAsString();
    }

    public final List<Location> getVia() {
        // The TypeToken keeps the ArrayList<Location> element type at runtime so Gson builds
        // Location objects rather than maps; a missing "via" key yields null, not an empty list.
        Type type = new TypeToken<ArrayList<Location>>() {
        }.getType();
        return JsonHelper.getGson().fromJson(this.fields.get("via"), type);
    }

    public final boolean hasValidationDate() {
        // Only checks that the key exists; the stored string is not parsed.
        return this.fields.get("validation_date") != null;
    }

    public final boolean hasCreditAmount() {
        return this.credit_amount != null;
    }

    public final boolean hasErrors() {
        return !CollectionHelper.isNullOrEmpty(this.errors);
    }

    public final boolean hasCorrections() {
        return !CollectionHelper.isNullOrEmpty(this.corrections);
    }

    public final String getGuid() {
        return this.guid;
    }

    public final boolean isExternal() {
        return getIdentifier().getType().equals("external");
    }

    /**
     * Valid from five minutes before the last cart update until the backend's cart period after it.
     */
    public final boolean isInCartTimeWindow() {
        // Example: with lastUpdatedInCart at 1,000,000 and a cart period of 600,000, any now from
        // 700,000 to 1,600,000 passes, both ends included; the -1 test comes first, so a product
        // that was never stamped never passes.
        long now = TimeHelper.getCurrentTime(null);
        return this.lastUpdatedInCart != -1 && this.lastUpdatedInCart - 300000 <= now && now <= this.lastUpdatedInCart + BackendManager.getCurrentBackend().getCartPeriod();
    }

    public final void markSimilarPurchase() {
        this.similar_purchase = true;
    }

    public final void confirmSimilarPurchase() {
        this.similar_purchase_confirmed = true;
    }

    public final void setIdentifier(ProductIdentifier identifier) {
        this.identifier = identifier;
    }

    public final void setDestination(final Location destination) {
        // Replaces any earlier destination with the location's JSON tree; getDestination parses it
        // back.
        this.fields.add("destination", JsonHelper.getGson().toJsonTree(destination));
    }

    public final void setLocation(Location location) {
        this.fields.add("location", JsonHelper.getGson().toJsonTree(location));
    }

    /** The product's id in its cart. */
    public final void setId(String id) {
        setGuid(id);
    }

    public final void setGuid(String guid) {
        this.guid = guid;
    }

    public final void setZones(final List<String> zones) {
        // zones must not be null, since Gson turns null into JsonNull, on which getAsJsonArray
        // throws.
        this.fields.add("zones", JsonHelper.getGson().toJsonTree(zones).getAsJsonArray());
    }

    public final void setOrigin(String origin) {
        this.fields.addProperty("origin", origin);
    }

    public final void setVia(List<Location> via) {
        this.fields.add("via", JsonHelper.getGson().toJsonTree(via));
    }

    public final void setQuantity(int quantity) {
        // Overwrites any earlier quantity under the same key.
        this.fields.addProperty("quantity", quantity);
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setPrice(BigDecimal price) {
        this.price = price;
    }

    public final void setPurchaseableAnonymous(boolean purchaseableAnonymous) {
        this.purchaseableAnonymous = purchaseableAnonymous;
    }

    public final void setValidationDate(Calendar date) {
        // The same Calendar feeds both conversions, giving the ISO date, a space, then the 24-hour
        // time with seconds, in the pattern yyyy-MM-dd HH:mm:ss.
        this.fields.addProperty("validation_date", String.format("%tF %tT", date, date));
    }

    public final void setSubproducts(JsonObject subproducts) {
        this.subproducts = subproducts;
    }

    public final void markUpdatedInCart(Context context) {
        // This stamp is what isInCartTimeWindow measures against, so calling it again moves the
        // whole window forward.
        this.lastUpdatedInCart = TimeHelper.getCurrentTime(context);
    }

    public final long getLastUpdatedInCart() {
        return this.lastUpdatedInCart;
    }

    public final void setSubproducts(Map<String, JsonObject> subproducts) {
        // A map serializes to a JSON object, which the cast relies on, with each entry kept under
        // its key; the map must not be null, since Gson would return JsonNull and the cast would
        // fail.
        this.subproducts = (JsonObject) JsonHelper.getGson().toJsonTree(subproducts);
    }

    public final void setParams(HashMap<String, String> params) {
        // The map is stored as given, so later changes the caller makes to it show up in getPath,
        // getRef and getService.
        this.params = params;
    }

    public final HashMap<String, String> getParams() {
        return this.params;
    }

    public final void applyTicketDefinition(Context mCtx, TicketDefinition ticket) {
        // A null ticket leaves the names and categories as they were.
        if (ticket == null) {
            return;
        }

        ticketName = ticket.getName();
        matchingName = ticket.getMatchingName();
        if (this.categories == null) {
            this.categories = new ArrayList<String>();
        }
        // The existing list is cleared and refilled rather than replaced, so a list obtained
        // earlier from getCategories sees the new ids.
        this.categories.clear();

        // The categories come from the category tree stored in the shared preferences
        String categoriesTreeJson = MobileShopPrefs.getString(mCtx, MobileShopPrefKey.CATEGORIES_TREE, "{}");
        // The preference falls back to "{}" when absent; the parsed response's tree is searched
        // for nodes tied to the ticket's id, and their ids are appended in the order
        // findCategories returns them.
        for (CategoryNode categoryNode : CategoryTreeHelper.findCategories(JsonHelper.getGson().fromJson(categoriesTreeJson, CategoriesTreeResponse.class).getTree(), ticket.getId())) {
            this.categories.add(categoryNode.getId());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CartProduct that = (CartProduct) o;
        // Only the guid counts, so products with different tickets but the same guid are equal,
        // and two products with null guids are equal too.
        return guid != null ? guid.equals(that.guid) : that.guid == null;
    }

    @Override
    public int hashCode() {
        // Built from the guid alone, so it agrees with equals; a null guid hashes to 31.
        return (guid != null ? guid.hashCode() : 0) + 31;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is exactly the order the Parcel constructor reads, so a new field
        // must be added at the same position on both sides.
        dest.writeString(this.guid);
        dest.writeParcelable(this.identifier, flags);

        JsonParcelHelper.write(this.fields, dest);
        JsonParcelHelper.write(this.personalization, dest);
        JsonParcelHelper.write(this.subproducts, dest);

        // A leading byte marks whether the list is present
        if (this.errors == null) {
            dest.writeByte((byte) 0);
        } else {
            // The marker lets a null list come back as null rather than as an empty list.
            dest.writeByte((byte) 1);
            dest.writeList(this.errors);
        }

        if (this.corrections == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.corrections);
        }

        // writeValue records a type tag first, so a null price is carried as null and a BigDecimal
        // as a serializable value.
        dest.writeValue(this.price);
        dest.writeByte(this.similar_purchase ? (byte) 1 : (byte) 0);
        dest.writeByte(this.similar_purchase_confirmed ? (byte) 1 : (byte) 0);
        dest.writeString(this.credit_amount);
        dest.writeByte(this.purchaseableAnonymous ? (byte) 1 : (byte) 0);
        dest.writeString(this.currency);
        dest.writeLong(this.lastUpdatedInCart);
        dest.writeList(this.categories);
        dest.writeString(this.ticketName);
        dest.writeString(this.matchingName);
        dest.writeMap(this.params);
        dest.writeInt(this.product_id);
    }

    public CartProduct(Parcel in) {
        this.guid = in.readString();
        this.identifier = in.readParcelable(ProductIdentifier.class.getClassLoader());
        this.fields = JsonHelper.toJsonObject(JsonParcelHelper.read(in));
        this.personalization = JsonHelper.toJsonObject(JsonParcelHelper.read(in));
        this.subproducts = JsonHelper.toJsonObject(JsonParcelHelper.read(in));

        // Any marker other than 1 leaves the list null, which matches the 0 that writeToParcel
        // writes for a null list.
        if (in.readByte() == 1) {
            this.errors = new ArrayList<ErrorMessage>();
            in.readList(this.errors, ErrorMessage.class.getClassLoader());
        } else {
            this.errors = null;
        }
        if (in.readByte() == 1) {
            this.corrections = new ArrayList<Correction>();
            in.readList(this.corrections, Correction.class.getClassLoader());
        } else {
            this.corrections = null;
        }
        this.price = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        this.similar_purchase = in.readByte() != 0;
        this.similar_purchase_confirmed = in.readByte() != 0;
        this.credit_amount = in.readString();
        this.purchaseableAnonymous = in.readByte() != 0;
        this.currency = in.readString();
        this.lastUpdatedInCart = in.readLong();
        // Read as a raw list using the ArrayList class loader, which is enough for the plain
        // strings that writeList stored.
        this.categories = in.readArrayList(ArrayList.class.getClassLoader());
        this.ticketName = in.readString();
        this.matchingName = in.readString();
        // A fresh map is needed because readMap fills a given map instead of returning one.
        this.params = new HashMap();
        in.readMap(this.params, HashMap.class.getClassLoader());
        this.product_id = in.readInt();
    }

    public String toString() {
        // Leaves out categories, the ticket names, the product id and the last-update stamp.
        return "CartProduct{guid='" + this.guid + '\'' + ", identifier= " + (this.identifier == null ? "null" : this.identifier.getIdentifierString()) + ", fields=" + this.fields + ", personalization=" + this.personalization + ", subproducts=" + this.subproducts + ", errors=" + this.errors + ", corrections=" + this.corrections + ", similar_purchase=" + this.similar_purchase + ", similar_purchase_confirmed=" + this.similar_purchase_confirmed + ", price=" + this.price + ", credit_amount='" + this.credit_amount + '\'' + ", purchaseableAnonymous=" + this.purchaseableAnonymous + ", currency=" + this.currency + ", params=" + this.params + '}';
    }
}
