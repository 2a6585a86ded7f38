package app.core

// Matches a single digit
internal class DigitRegexPattern : PatternPart() {
    /**
     * The backslash is escaped for the Kotlin string, so the pattern text is \d.
     */
    val value = "\\d"
}
