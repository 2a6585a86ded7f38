/*
 * Three string helpers in which a null string argument becomes the text "null", so build(null, 5)
 * gives "null5".
 */
package app.core

/** String helpers of the campaigns SDK. */
object StringConcat {
    @JvmStatic
    fun concat(a: String?, b: String?): String = a + b
}

object StringGroup {
    @JvmStatic
    fun newStringBuilder(start: String?): StringBuilder = StringBuilder(start.toString())
}

object KeyBuilder {
    @JvmStatic
    fun build(prefix: String?, id: Int): String = prefix + id
}
