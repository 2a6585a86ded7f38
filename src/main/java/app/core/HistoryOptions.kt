package app.core

/** How an entry is put into the history: when it was last used (now when null). */
class HistoryOptions(val lastUsed: ClockTime? = null)
