package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import de.talnolor.android.map.R

/** The controls over the live map (issue 10): the button that finds a tracked vehicle again, with its progress. */
class BasicMapContent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_livemap_content, this, true)
    }
}
