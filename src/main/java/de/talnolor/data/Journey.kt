package de.talnolor.data

/** A run of a public transport line: its name and all of its stops in order. */
class Journey(
    val name: String,
    val stops: List<Stop>,
)
