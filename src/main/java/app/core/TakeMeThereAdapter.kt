package app.core

import android.content.Context
import de.talnolor.data.history.SmartLocationCandidate

/** The "take me there" destinations shown in a [de.talnolor.ui.takemethere.view.TakeMeThereView]. */
class TakeMeThereAdapter(val context: Context, val items: List<SmartLocationCandidate> = emptyList()) :
    de.talnolor.ui.takemethere.view.TakeMeThereItemView.ItemListener
