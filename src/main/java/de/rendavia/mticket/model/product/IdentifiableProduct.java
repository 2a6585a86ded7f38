/*
 * Lets code accept any product that can report a ProductIdentifier.
 */
package de.rendavia.mticket.model.product;

public interface IdentifiableProduct {
    ProductIdentifier getIdentifier();
}
