package app.core

import de.talnolor.app.MainConfig

/**
 * The config values that URL templates may name as `<KEY>` or `__KEY__`: the keys listed in the
 * setting URL_TEMPLATE_KEYS (comma-separated), each with its own config value.
 */
object ConfigExtension {
    @JvmStatic
    val configExtension: Map<String, String>
        get() = MainConfig.instance.getStringList("URL_TEMPLATE_KEYS", "")
            .associateWith { MainConfig.instance.getString(it, "") }

    /** Replaces every occurrence of [token] in [text] by [value]. */
    @JvmStatic
    fun replaceToken(text: String, token: String, value: String): String = text.replace(token, value)
}
