package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The travel information of a connection: its eco text and its non-illustrated travel infos. */
open class ConnectionTravelInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
