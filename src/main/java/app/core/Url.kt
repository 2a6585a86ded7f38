package app.core

/** A parsed URL: the same type as [HttpUrl]. */
typealias Url = HttpUrl
