/*
 * Character predicate chosen by an integer kind: it tests for a code below 0x100, for a letter, or
 * for a digit.
 */
package app.core

class CharPredicate(
    val kind: Int
) : (Char) -> Boolean {
    fun test(c: Char): Boolean {
        return when (kind) {
            // For example, 'A' (0x41) passes and 'Ā' (0x100) fails.
            LATIN1_KIND -> c.code < 0x100
            LETTER_KIND -> c.isLetter()
            DIGIT_KIND -> c.isDigit()
            else -> c.isDigit()
        }
    }

    override fun invoke(p1: Char): Boolean {
        return test(p1)
    }

    companion object {
        private const val LATIN1_KIND = 0
        private const val LETTER_KIND = 1
        private const val DIGIT_KIND = 2

        val LATIN1 = CharPredicate(LATIN1_KIND)

        val LETTER_CHECK = CharPredicate(LETTER_KIND)

        val DIGIT_CHECK = CharPredicate(DIGIT_KIND)

        /**
         * Kind 3 matches no named kind, so it falls to the else branch and acts as a digit check.
         */
        val DEFAULT_CHECK = CharPredicate(3)
    }
}
