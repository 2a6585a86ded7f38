package de.talnolor.utils

/** How the app identifies itself to the HCI server: the authentication [type] (e.g. AID) and the access id [aid]. */
data class HciInterfaceAuthentication(
    val type: String,
    val aid: String? = null,
)
