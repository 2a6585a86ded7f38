/*
 * Mutable record of a frequently bought product, set field by field through setters: a local id,
 * backend key, customer code, display name and description, the product identifier, the
 * CartProduct holding the purchase parameters, a hash of those parameters and a weight. getTitle,
 * getDescription and getCartProduct return the same fields as getName, getTicketDescription and
 * getParams.
 */
package de.rendavia.mticket.model.product;

import de.rendavia.mticket.model.cart.CartProduct;

/** A product the customer bought often, with the parameters it was bought with; the weight counts the purchases. */
public class PersonalTopSeller {
    /**
     * -1 until setId gives a real id.
     */
    private int id = -1;
    private String backendKey;
    private String customerCode;
    private String name;
    private String ticketDescription;
    private ProductIdentifier productIdentifier;
    private CartProduct params;
    /**
     * Stored as given; nothing here derives it from params, so the two are set separately.
     */
    private String paramsHash;
    /**
     * Kept as a string, so it must be parsed before comparing numerically: as text, "10" sorts
     * before "9".
     */
    private String weight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBackendKey() {
        return backendKey;
    }

    public void setBackendKey(String backendKey) {
        this.backendKey = backendKey;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTicketDescription() {
        return ticketDescription;
    }

    public void setTicketDescription(String ticketDescription) {
        this.ticketDescription = ticketDescription;
    }

    public ProductIdentifier getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(ProductIdentifier productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public CartProduct getParams() {
        return params;
    }

    public void setParams(CartProduct params) {
        this.params = params;
    }

    public String getParamsHash() {
        return paramsHash;
    }

    public void setParamsHash(String paramsHash) {
        this.paramsHash = paramsHash;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public CartProduct getCartProduct() {
        return params;
    }

    /** The backend's number of the product, or -1 for a product named otherwise. */
    public int getProductId() {
        // tickeos-7 gives 7; an identifier of another type, a non-numeric id or null gives -1. The
        // long is cast to int, so larger numbers wrap.
        return productIdentifier instanceof NumericProductIdentifier
                ? (int) ((NumericProductIdentifier) productIdentifier).getNumericId() : -1;
    }

    public String getTitle() {
        return name;
    }

    public String getDescription() {
        return ticketDescription;
    }
}
