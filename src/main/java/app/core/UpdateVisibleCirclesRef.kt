/*
 * Function object that forwards a nullable value to the layer's updateVisibleCircles.
 */
package app.core

class UpdateVisibleCirclesRef(private val receiver: CircleLayer) : Function1<Float?, Unit> {
    override fun invoke(value: Float?) {
        receiver.updateVisibleCircles(value)
    }
}
