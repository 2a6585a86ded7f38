package de.talnolor.utils

/** The HCI interface [version] the app speaks and the [language] it wants its texts in. */
data class HciInterfaceConfiguration(
    val version: String,
    val language: String,
)
