package de.talnolor.utils

/** Product sets as the server takes them. */
object TalnolorProductsUtils {
    /** The product bit mask as the decimal number the server reads. */
    @JvmStatic
    fun getProductSetAsString(products: Int): String = products.toString()
}
