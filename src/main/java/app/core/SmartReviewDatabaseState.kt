package app.core

/** The user's answer to the rating prompt, as stored by SmartReviewTrigger. */
enum class SmartReviewDatabaseState {
    /** Not asked yet. */
    NONE,
    /** Rated, or went to the store: never ask again. */
    POSITIVE,
    /** Declined: never ask again. */
    NEGATIVE,
    /** Closed the prompt without an answer: ask again later. */
    POSTPONED
}
