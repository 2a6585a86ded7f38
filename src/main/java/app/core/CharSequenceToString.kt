/*
 * Stateless one-argument function that turns any CharSequence into its String form; the shared
 * INSTANCE lets callers reuse one object.
 */
package app.core

import kotlin.jvm.internal.Lambda

class CharSequenceToString : Lambda<String>(1), UnaryFunction<CharSequence, String> {
    override operator fun invoke(it: CharSequence): String {
        return it.toString()
    }

    companion object {
        @JvmField
        val INSTANCE = CharSequenceToString()
    }
}
