package app.core

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/** How the map draws the own position: the marker image and the accuracy circle's tint. */
data class PositionMarkerStyle(@DrawableRes val drawableRes: Int, @ColorRes val accuracyColorRes: Int) {
    // The style as MapIconLambda reads it (MapIconSpec).
    val iconId: Int get() = drawableRes
    val color: Int get() = accuracyColorRes
}
