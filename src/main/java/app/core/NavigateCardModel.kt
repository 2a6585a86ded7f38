package app.core

/** The "navigate" card: where the navigation goes. */
data class NavigateCardModel(val locationName: String? = null)
