package app.core

/** The downloaded filter configuration, as ConfigStore holds it. */
class FilterConfig
