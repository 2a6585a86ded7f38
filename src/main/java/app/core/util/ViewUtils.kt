package app.core.util

/** The view helpers, the app's ViewUtils. */
typealias ViewUtils = de.talnolor.utils.ViewUtils
