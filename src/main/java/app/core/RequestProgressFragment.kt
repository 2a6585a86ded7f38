package app.core

/** The progress dialog of a running request. */
object RequestProgressFragment {
    /** The id the progress dialog is shown under. */
    const val DIALOG_ID = 1
}
