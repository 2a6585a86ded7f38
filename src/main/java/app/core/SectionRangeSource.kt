package app.core

/** A range of connection sections, from [fromIndex] to [toIndex] inclusive. */
open class SectionRangeSource(@JvmField val fromIndex: Int, @JvmField val toIndex: Int)
