/*
 * Subclass that captures the generic type List<? extends ProductFilter> for Gson.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ProductFilterListToken extends TypeToken<List<? extends ProductFilter>> {
}
