package de.talnolor.utils

import android.content.Context
import app.core.StationTableOptions
import de.talnolor.ui.view.OptionDescriptionView

/** Describes the options chosen for a station board, one line each. */
class StationTableOptionDescriptionProvider(val context: Context, private val options: StationTableOptions) :
    OptionDescriptionView.DescriptionProvider {
    override fun getDescriptions(): List<CharSequence> = options.descriptions
}
