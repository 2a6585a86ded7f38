package app.core.maps

import de.talnolor.data.GeoPoint

/** A line of map data along its [path]. */
class MapLine(val path: Path) {
    class Path(val points: List<GeoPoint>)

    constructor(points: List<GeoPoint>) : this(Path(points))
}
