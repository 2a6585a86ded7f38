package app.core

import io.ktor.http.ParametersBuilder
import io.ktor.http.URLBuilder
import io.ktor.http.takeFrom

/** Reads URL strings into a [UrlBuilder]. */
object UrlParsing {
    /** The path segments of "/". */
    @JvmField
    val rootPath: List<String> = listOf("")

    /** Sets [builder] from every part of [urlString] and returns it. */
    @JvmStatic
    fun takeFrom(builder: UrlBuilder, urlString: String): UrlBuilder {
        val parsed = URLBuilder().takeFrom(urlString)
        builder.setProtocol(parsed.protocol)
        builder.setHost(parsed.host)
        builder.port = parsed.port
        builder.encodedUser = parsed.encodedUser
        builder.encodedPassword = parsed.encodedPassword
        builder.setEncodedPathSegments(parsed.encodedPathSegments)
        builder.parameters = ParametersBuilder().apply { appendAll(parsed.parameters.build()) }
        builder.fragment = parsed.fragment
        builder.trailingQuery = parsed.trailingQuery
        return builder
    }
}
