package app.core

import io.ktor.http.Parameters
import io.ktor.http.URLProtocol

/**
 * An immutable URL made of a protocol, host, port, path segments and parameters. Two URLs are equal
 * when their [urlString]s are equal.
 */
class HttpUrl internal constructor(
    val protocol: URLProtocol,
    val host: String,
    val specifiedPort: Int,
    val pathSegments: List<String>,
    val queryParameters: Parameters,
    fragment: String,
    val username: String?,
    val password: String?,
    val hasTrailingSlash: Boolean,
    val urlString: String
) {

    init {
        // Zero marks an unspecified port; port then falls back to the protocol default.
        require(specifiedPort in 0..65535 || specifiedPort == 0) { "port must be between 0 and 65535, or 0 if not set" }
    }

    /**
     * Encoded forms are built on first use, then cached for the life of this immutable URL.
     */
    val encodedPath by lazy { createEncodedPath() }

    val encodedQuery by lazy { createEncodedQuery() }

    val encodedPathAndQuery by lazy { createEncodedPathAndQuery() }

    // Falls back to the protocol's default port when none was specified
    val port: Int
        get() = if (specifiedPort != 0) specifiedPort else protocol.defaultPort

    val encodedFragment by lazy { createEncodedFragment() }

    val encodedUser by lazy { createEncodedUser() }

    val encodedPassword by lazy { createEncodedPassword() }

    override fun equals(other: Any?): Boolean = other is HttpUrl && other.urlString == urlString

    override fun hashCode(): Int = urlString.hashCode()

    override fun toString(): String = urlString
}
