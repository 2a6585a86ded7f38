/*
 * Resets the owner's request actions, then leaves them disabled.
 */
package app.core

class RequestActionsReset(val owner: ConnectionRequestFragment<*>) : () -> Unit {
    override fun invoke() {
        owner.requestActions.reset()
        owner.requestActions.setEnabled(false)
    }
}
