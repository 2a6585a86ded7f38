package app.core

/** Whether the app store can be opened for a review, under the name review views use. */
typealias StoreProvider = SmartReviewSupport
