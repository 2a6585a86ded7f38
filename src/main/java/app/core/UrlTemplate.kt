/*
 * Builds URLs from templates: one resolveUrl fills every "<VALUE>", while the other loads
 * resource-named templates, fills language and config placeholders and trims a doubled scheme.
 * openConnection adds pinned hostname checks when the config enables them. Instances only collect
 * non-null parameters next to a stored prefix and suffix.
 */
package app.core

import android.content.Context
import android.net.Uri
import de.talnolor.app.MainConfig
import de.talnolor.utils.TalnolorTextUtils
import java.io.IOException
import java.net.URL
import java.net.URLConnection
import java.util.Hashtable
import javax.net.ssl.HttpsURLConnection

/**
 * Helper for URLs with parameters and placeholders
 */
class UrlTemplate(val prefix: String?, val suffix: String?) {

    /**
     * Hashtable rejects null keys and values, and a repeated key overwrites its earlier value.
     */
    val params: Hashtable<String, String> = Hashtable()


    /**
     * A null value throws IllegalArgumentException before anything is stored, so params never
     * receives one.
     */
    fun addParameter(key: String, value: String?) {
        if (value == null) {
            throw IllegalArgumentException("Incomplete URI parameter: $key=$value")
        }
        params.put(key, value)
    }

    companion object {

        /**
         * Resolves string resources referenced by the "haf_res_url" scheme and replaces language and config placeholders.
         */
        /** [template] with its placeholder "<VALUE>" replaced by [value] (DeferredAction's style URL). */
        @JvmStatic
        fun resolveUrl(template: String, value: String): String = template.replace("<VALUE>", value)

        /**
         * Order matters: the resource lookup runs first, so a string loaded from resources may
         * still carry any of the later placeholders and get them filled.
         */
        @JvmStatic
        fun resolveUrl(context: Context, template: String): String {


            val tempUri = Uri.parse(template)
            var url = template

            // Only this scheme triggers a lookup; the URI host names the string resource, and a
            // missing resource throws IllegalArgumentException.
            if ("haf_res_url" == tempUri.scheme) {
                url = TalnolorTextUtils.getResourceStringByName(context, tempUri.host, -1)
                    ?: throw IllegalArgumentException("resource for URL ${tempUri.host}cannot be found")
            }


            // Only the first occurrence of each language token is replaced: "a/<LANG>/b/<LANG>"
            // with the key "de" gives "a/de/b/<LANG>".
            var idx = url.indexOf("<LANG>")
            if (idx > -1) {
                val lang = context.getString(de.talnolor.common.R.string.haf_config_language_key)
                url = url.substring(0, idx) + lang + url.substring(idx + "<LANG>".length)
            }

            idx = url.indexOf("<LANG2>")
            if (idx > -1) {
                val lang2 = context.getString(de.talnolor.common.R.string.haf_config_language_key2)
                url = (url.substring(0, idx) + lang2 + url.substring(idx + "<LANG2>".length))
            }

            // Matches the lowercase escaped form only, since indexOf is case-sensitive, so
            // "%3CLANG2%3E" stays in the URL.
            idx = url.indexOf("%3cLANG2%3e")
            if (idx > -1) {
                val lang2 = context.getString(de.talnolor.common.R.string.haf_config_language_key2)
                url = (url.substring(0, idx) + lang2 + url.substring(idx + "%3cLANG2%3e".length))
            }

            idx = url.indexOf("<LANG3>")
            if (idx > -1) {
                val lang3 = context.getString(de.talnolor.common.R.string.haf_config_language_key3)
                url = (url.substring(0, idx) + lang3 + url.substring(idx + "<LANG3>".length))
            }

            idx = url.indexOf("<LANG_CFL>")
            if (idx > -1) {
                val lang_cfl = context.getString(de.talnolor.common.R.string.haf_config_language_key_cfl)
                url = (url.substring(0, idx) + lang_cfl + url.substring(idx + "<LANG_CFL>".length))
            }

            // Each config extension entry fills both its "<key>" and its "__key__" form.
            for ((key, value) in ConfigExtension.configExtension.entries) {
                var token = "<$key>"
                url = ConfigExtension.replaceToken(url, token, value)

                // same key, escaped form
                token = "__${key}__"
                url = ConfigExtension.replaceToken(url, token, value)
            }

            // if "://" occurs more than once, everything up to and including the first one is dropped
            var lastMatch: Int? = url.indexOf("://")

            val secondFound = (lastMatch != url.lastIndexOf("://"))
            if (!secondFound) {
                lastMatch = null
            }

            lastMatch?.let { url = url.substring(it + "://".length) }

            return url
        }

        /**
         * Opens a connection to the given URL; with SSL pinning enabled, HTTPS connections get a pinning hostname verifier.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun openConnection(context: Context, url: String): URLConnection {
            val connection = URL(url).openConnection()

            // Pinning is off unless SSL_PINNING_ENABLED is set, and it touches only HTTPS
            // connections; either way the connection is returned not yet connected.
            if (MainConfig.instance.getBoolean("SSL_PINNING_ENABLED", false)) {
                if (connection is HttpsURLConnection) {
                    connection.hostnameVerifier = SslPinningHostnameVerifier(context)
                }
            }

            return connection
        }
    }
}
