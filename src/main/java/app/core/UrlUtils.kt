package app.core

import android.net.Uri

/** Query parameters of URLs. */
object UrlUtils {
    @JvmStatic
    fun hasParameter(url: String, name: String): Boolean = Uri.parse(url).queryParameterNames.contains(name)

    /** [url] with the parameter [name] set to [value] (the other parameters kept in order). */
    @JvmStatic
    fun setParameter(url: String, name: String, value: String): String {
        val uri = Uri.parse(url)
        val builder = uri.buildUpon().clearQuery()
        for (key in uri.queryParameterNames) {
            if (key == name) builder.appendQueryParameter(name, value)
            else uri.getQueryParameters(key).forEach { builder.appendQueryParameter(key, it) }
        }
        if (name !in uri.queryParameterNames) builder.appendQueryParameter(name, value)
        return builder.build().toString()
    }
}
