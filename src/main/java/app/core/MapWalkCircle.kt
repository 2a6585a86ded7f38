/*
 * Pairs a walk circle with its center point as a value object. equals and hashCode both use both
 * fields; the hash is 31 * circle.hashCode() + center.hashCode().
 */
package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.maps.pojo.WalkCircle

class MapWalkCircle(val circle: WalkCircle, val center: GeoPoint) {

    override fun toString(): String {
        return "MapWalkCircle(circle=$circle, center=$center)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapWalkCircle) return false

        if (circle != other.circle) return false
        if (center != other.center) return false

        return true
    }

    override fun hashCode(): Int {
        var result = circle.hashCode()
        result = 31 * result + center.hashCode()
        return result
    }
}
