package app.core;

import de.talnolor.data.ProductFilter;

import java.util.List;

/**
 * Subclassing records the full generic list type in the superclass, where it stays readable at
 * runtime.
 */
public final class ProductFilterListToken extends TypeCapture<List<? extends ProductFilter>> {
}
