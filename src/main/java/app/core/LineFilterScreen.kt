package app.core

import android.content.Context

/** The screen that sets a search's line filter; its option button's summary is written in its [context]. */
open class LineFilterScreen(val context: Context)
