package de.talnolor.utils.extension

/** How a date is written: in full, short, or as words for the screen reader. */
enum class DateFormatType { NORMAL, SHORT, DESCRIPTION }
