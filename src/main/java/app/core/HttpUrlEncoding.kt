package app.core

import io.ktor.http.Url

// The encoded parts of an HttpUrl, as ktor's Url reads them from the same urlString.

internal fun HttpUrl.createEncodedPath(): String = Url(urlString).encodedPath

internal fun HttpUrl.createEncodedQuery(): String = Url(urlString).encodedQuery

internal fun HttpUrl.createEncodedPathAndQuery(): String = Url(urlString).encodedPathAndQuery

internal fun HttpUrl.createEncodedFragment(): String = Url(urlString).encodedFragment

internal fun HttpUrl.createEncodedUser(): String? = Url(urlString).encodedUser

internal fun HttpUrl.createEncodedPassword(): String? = Url(urlString).encodedPassword
