package de.talnolor.utils

/** The client an HCI request comes from: its [id], platform [type] and [name]. */
data class HciInterfaceClient(
    val id: String,
    val type: String,
    val name: String? = null,
)
