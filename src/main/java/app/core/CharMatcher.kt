/*
 * Tests a character according to kind: 0 accepts only ':', 1 defers to
 * CollectionUtils.matchesLetter, and any other value defers to CollectionUtils.matchesOther;
 * invoke forwards to test, so instances serve as (Char) -> Boolean.
 */
package app.core

class CharMatcher(val kind: Int) : (Char) -> Boolean {

    fun test(c: Char): Boolean{
        return when (kind) {
            0 -> {
                c == ':'
            }
            1 -> {
                CollectionUtils.matchesLetter(c)
            }
            else -> {
                CollectionUtils.matchesOther(
                    c
                )
            }
        }
    }

    companion object {
        val COLON = CharMatcher(0)
        val LETTER = CharMatcher(1)
        val OTHER = CharMatcher(2)
    }

    override fun invoke(c: Char): Boolean {
        return test(c)
    }
}
