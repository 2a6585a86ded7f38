package app.core

/** A block of a screen's content. */
open class ContentBlock
