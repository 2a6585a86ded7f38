package app.core

/** Makes the product filters of a request. */
object ProductFilterFactory {
    /** The filter that takes every one of [products] offered in [scope]. */
    @JvmStatic
    fun create(products: List<ProductFilter>, scope: ProductFilter.Scope): ProductFilter =
        ProductFilter(scope.name, products.filter { scope in it.scopes }.fold(0) { mask, product -> mask or product.productMask }, setOf(scope))
}
