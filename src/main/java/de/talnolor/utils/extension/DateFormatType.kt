package de.talnolor.utils.extension

/** How a date is written: in full, short, or as words for the screen reader; SHORT_NODAY is short without the weekday. */
enum class DateFormatType { NORMAL, SHORT, DESCRIPTION, SHORT_NODAY }
