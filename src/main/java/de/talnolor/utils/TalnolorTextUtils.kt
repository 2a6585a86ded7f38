package de.talnolor.utils

import android.content.Context
import android.text.Spanned
import android.text.style.URLSpan

object TalnolorTextUtils {
    @JvmStatic
    fun nullToEmpty(text: CharSequence?): CharSequence = text ?: ""

    /** The text of the string resource called [name], or [fallback] when there is none. */
    @JvmStatic
    fun getResourceStringByName(context: Context, name: String?, fallback: String?): String? {
        val id = stringId(context, name)
        return if (id != 0) context.getString(id) else fallback
    }

    /** The text of the string resource called [name], else of [fallbackRes]; null when neither exists (-1: no fallback). */
    @JvmStatic
    fun getResourceStringByName(context: Context, name: String?, fallbackRes: Int): String? {
        val id = stringId(context, name)
        return when {
            id != 0 -> context.getString(id)
            fallbackRes > 0 -> context.getString(fallbackRes)
            else -> null
        }
    }

    /** Whether [text] holds a link that can be clicked. */
    @JvmStatic
    fun containsUrlSpan(text: CharSequence?): Boolean =
        text is Spanned && text.getSpans(0, text.length, URLSpan::class.java).isNotEmpty()

    private fun stringId(context: Context, name: String?): Int =
        if (name.isNullOrEmpty()) 0 else context.resources.getIdentifier(name, "string", context.packageName)

    // LoggerFactory: the tariff filter labels are HTML
    /** [html] as styled text (legacy HTML mode); empty for null. */
    @JvmStatic
    fun fromHtml(html: String?): Spanned = android.text.Html.fromHtml(html ?: "", android.text.Html.FROM_HTML_MODE_LEGACY)
}
