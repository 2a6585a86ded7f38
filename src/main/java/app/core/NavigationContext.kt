package app.core

/** The trip navigation that navigation entries belong to. */
class NavigationContext
