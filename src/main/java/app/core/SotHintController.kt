package app.core

import android.view.View

/** The search-on-trip hint of the connection details; [view] is null in layouts without it. */
class SotHintController(val view: View?)
