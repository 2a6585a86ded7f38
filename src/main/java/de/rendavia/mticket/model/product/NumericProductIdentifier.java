/*
 * Keeps the number as a long beside its string form: 42 gets type tickeos, identifier "42", value
 * tickeos-42.
 */
package de.rendavia.mticket.model.product;

/** A backend product named by its number. */
public class NumericProductIdentifier extends ProductIdentifier {
    private final long numericId;

    public NumericProductIdentifier(long numericId) {
        super("tickeos", String.valueOf(numericId));
        this.numericId = numericId;
    }

    public long getNumericId() {
        return numericId;
    }
}
