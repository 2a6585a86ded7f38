package app.core

import de.talnolor.data.request.options.model.EnumerableRequestOption

/** The user picked the entry at [index] of [option]'s choices in its dialog. */
data class OptionSelectedEvent(val option: EnumerableRequestOption<*>, val index: Int)
