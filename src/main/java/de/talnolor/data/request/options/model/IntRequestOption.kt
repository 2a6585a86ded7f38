package de.talnolor.data.request.options.model

/** A request option holding a whole number from 0 up to [maxValue] in steps of [step]; null bounds leave the picker's own. */
class IntRequestOption(val key: String, val maxValue: Int?, val step: Int?, val defaultValue: Int)
