package app.core

import de.talnolor.ui.takemethere.view.TakeMeThereView

/** Hands the destination of a tapped dial slot to [listener]. */
class DialTakeMeThereController(var listener: TakeMeThereView.TakeMeThereListener? = null)
