package app.core

import android.view.View

/** The content a [LocationViewProvider] made for a location. */
class LocationContent(val view: View)
