package de.talnolor.utils

import android.content.Context

/** The resources of a product or provider by name, e.g. its icon "prod_nextbike". */
class ProductResourceProvider(context: Context, name: String) {
    /** The drawable of that name; 0 (no image) when the app has none. */
    val drawableResourceId: Int = context.resources.getIdentifier(name, "drawable", context.packageName)
}
