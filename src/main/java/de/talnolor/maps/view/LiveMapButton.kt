package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/** The button over a map that opens its live map; its icon shows whether the live map is on. */
class LiveMapButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageButton(context, attrs)
