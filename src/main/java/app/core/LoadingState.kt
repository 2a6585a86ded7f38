package app.core

/** Where a request of a screen stands. */
enum class LoadingState { LOADING, SUCCESS, ERROR }
