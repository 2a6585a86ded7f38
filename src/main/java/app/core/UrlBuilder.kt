/*
 * Collects a URL's parts in mutable fields, then build renders them once: a ktor URLBuilder gets
 * the same parts to produce the string form, while the returned HttpUrl gets decoded path segments
 * and credentials beside it. UrlParsing.takeFrom fills every field from a parsed string.
 */
package app.core

import io.ktor.http.ParametersBuilder
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.decodeURLPart

/**
 * Builds a [Url] part by part. The path is kept as encoded segments (a leading empty segment makes
 * it absolute), the query as decoded [parameters]; a port of 0 means the protocol's default.
 */
class UrlBuilder(protocol: URLProtocol?) {
    /**
     * A null protocol, as UrlResolver.serverUrl passes, falls back to HTTP until setProtocol
     * replaces it.
     */
    private var protocolValue: URLProtocol = protocol ?: URLProtocol.HTTP
    private var hostValue: String = "localhost"
    private var pathSegments: List<String> = emptyList()

    val protocol: URLProtocol
        get() = protocolValue

    fun setProtocol(value: URLProtocol) {
        protocolValue = value
    }

    val host: String
        get() = hostValue

    fun setHost(value: String) {
        hostValue = value
    }

    var port: Int = 0
    var encodedUser: String? = null
    var encodedPassword: String? = null
    var encodedParameters: ParametersBuilder = ParametersBuilder()
    var parameters: ParametersBuilder = DecodedParameters(encodedParameters)
    var fragment: String = ""
    var trailingQuery: Boolean = false

    val encodedPathSegments: List<String>
        get() = pathSegments

    fun setEncodedPathSegments(value: List<String>) {
        // Copies the list, so later changes to the caller's list do not reach the built URL.
        pathSegments = value.toList()
    }

    fun build(): Url {
        val builder = URLBuilder(protocolValue, hostValue, port)
        builder.encodedUser = encodedUser
        builder.encodedPassword = encodedPassword
        builder.encodedPathSegments = pathSegments
        builder.parameters.appendAll(parameters.build())
        builder.fragment = fragment
        builder.trailingQuery = trailingQuery
        // The trailing-slash flag needs a segment besides the leading one: "/a/" is ["", "a", ""]
        // and gives true, while "/" is [""] and gives false.
        return HttpUrl(
            protocolValue,
            hostValue,
            port,
            pathSegments.map { it.decodeURLPart() },
            parameters.build(),
            fragment,
            encodedUser?.decodeURLPart(),
            encodedPassword?.decodeURLPart(),
            pathSegments.size > 1 && pathSegments.last().isEmpty(),
            builder.buildString(),
        )
    }
}
