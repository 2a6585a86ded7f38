package core.base.maps.event

/** The camera moves under a drag of the map, [dx] and [dy] pixels from where the touch began. */
class CameraMoveEvent(val dx: Float, val dy: Float)
