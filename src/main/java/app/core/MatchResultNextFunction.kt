/*
 * Function object that returns a match's next match, or null when none remains.
 */
package app.core

object MatchResultNextFunction : kotlin.jvm.functions.Function1<MatchResult, MatchResult?> {
    override fun invoke(p1: MatchResult): MatchResult? {
        return p1.next()
    }
}
