package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import de.talnolor.maps.screen.BasicMapScreen

/** A view a map screen shows above its map. */
open class BasicMapHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var screen: BasicMapScreen? = null
        private set

    open fun setup(screen: BasicMapScreen) {
        this.screen = screen
    }
}

/** A view a map screen shows below its map. */
open class BasicMapFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var screen: BasicMapScreen? = null
        private set

    open fun setup(screen: BasicMapScreen) {
        this.screen = screen
    }
}
