package app.core

import de.talnolor.app.MainConfig

/** The app settings: the one [MainConfig], under the names the screens use. */
class AppSettings private constructor() {
    companion object {
        @JvmField
        val instance: MainConfig = MainConfig.instance

        @JvmField
        val settings: MainConfig = MainConfig.instance

        @JvmField
        val config: MainConfig = MainConfig.instance

        @JvmField
        val flags: MainConfig = MainConfig.instance

        @JvmStatic
        fun getInstance(): MainConfig = MainConfig.instance

        /** The settings the app runs with. */
        @JvmField
        val current = AppSettings()
    }

    /**
     * The transport products: those of the downloaded configuration ([ConfigStore.productFilters]), else those of the
     * setting PRODUCTS (`name:bit` pairs, comma-separated), each offered on station boards.
     */
    val products: List<ProductFilter>
        get() = ConfigStore.productFilters ?: MainConfig.instance.getStringList("PRODUCTS", "").map { product ->
            ProductFilter(product.substringBeforeLast(':').trim(), product.substringAfterLast(':').trim().toInt(),
                setOf(ProductFilter.Scope.STB_RESULT, ProductFilter.Scope.STB_OPTIONS))
        }
}
