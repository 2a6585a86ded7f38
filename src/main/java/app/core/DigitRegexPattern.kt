package app.core

// Matches a single digit
internal class DigitRegexPattern : GrammarBase() {
    /**
     * The backslash is escaped for the Kotlin string, so the pattern text is \d.
     */
    val value = "\\d"
}
