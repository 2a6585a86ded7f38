/*
 * Shared no-op UnitCallback whose invoke does nothing.
 */
package app.core

object EmptyInvokeLambda : UnitCallback {

    override fun invoke() {}
}
