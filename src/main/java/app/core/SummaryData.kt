package app.core

/** A summary to show in place of an older message; [text] null keeps the message. */
class SummaryData(val text: CharSequence?)
