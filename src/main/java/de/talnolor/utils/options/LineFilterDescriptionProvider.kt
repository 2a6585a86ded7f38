package de.talnolor.utils.options

import android.content.Context
import app.core.ConnectionRequestParams
import de.talnolor.spf.R

/** Describes the line filter of a search: the lines it keeps, or that all lines are taken. */
class LineFilterDescriptionProvider(private val context: Context, private val params: ConnectionRequestParams) {
    fun getOptionsDescription(): CharSequence {
        val lines = params.filter
        return if (lines.isNullOrEmpty()) context.getString(R.string.haf_option_line_filter_default)
        else context.getString(R.string.haf_option_line_filter_lines, lines.joinToString(", "))
    }
}
