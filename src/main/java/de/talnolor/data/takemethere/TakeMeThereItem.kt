package de.talnolor.data.takemethere

import de.talnolor.data.Location

/** A "take me there" destination of the kids' app: its name, place and icon. */
open class TakeMeThereItem(var name: String? = null, var location: Location? = null, var iconKey: String? = null)
