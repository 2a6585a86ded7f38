/*
 * Writes a new enabled flag into the owner's options and pushes them back; without options it does
 * nothing.
 */
package app.core

internal class EnabledChangeHandler(private val owner: ConnectionListViewModel) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        owner.options?.let { options ->
            options.enabled = value
            owner.updateOptions(options)
        }
    }
}
