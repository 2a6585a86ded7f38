package app.core

/**
 * Runs when the rating prompt of trigger has closed: an unanswered prompt comes again postponeDays
 * days later.
 */
class ReviewCallback(private val trigger: SmartReviewTrigger, private val postponeDays: Int) : Runnable {
    override fun run() {
        trigger.onPromptClosed(postponeDays)
    }
}
