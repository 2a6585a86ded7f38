package app.core

import androidx.annotation.DrawableRes

/** An entry above the location suggestions that starts an action instead of naming a location. */
class LocationActionItem(val type: Type, val text: String, @DrawableRes val iconResId: Int) {
    enum class Type { CURRENT_POS, SEARCH_NEARBY, SEARCH_TRIP, SEARCH_MAP, POI_NEARBY, CAMERA }
}
