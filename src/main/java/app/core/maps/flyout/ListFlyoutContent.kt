package app.core.maps.flyout

/** A flyout that lists several things; the map is not moved for it. */
abstract class ListFlyoutContent : FlyoutContent()
