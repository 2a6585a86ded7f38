/*
 * Serializable pair of an optional content type and content text, both defaulting to null.
 */
package app.core

import kotlinx.serialization.Serializable

@Serializable
data class ContentObject(
    val type: ExternalLinkContentType? = null,
    val content: String? = null,
)
