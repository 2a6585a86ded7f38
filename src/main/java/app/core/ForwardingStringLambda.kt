/*
 * Forwards each string value to the screen's onQueryChanged.
 */
package app.core

internal class ForwardingStringLambda(private val receiver: SearchTextScreen) : (String) -> Unit {
    override fun invoke(value: String) {
        receiver.onQueryChanged(value)
    }
}
