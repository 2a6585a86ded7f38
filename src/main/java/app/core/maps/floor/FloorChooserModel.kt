package app.core.maps.floor

/** The floors of the indoor map and the one chosen: the floor chooser's view model. */
typealias FloorChooserModel = de.talnolor.maps.floorchooser.FloorChooserViewModel
