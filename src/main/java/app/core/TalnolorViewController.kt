/*
 * Declares a controller that shows ScopedFragment views, with or without a navigation route, and
 * exposes the current route, selection and camera fragment. ViewCommand describes requests to show
 * or hide. ShowView compares and hashes by its wrapped fragment alone. Hide is a singleton object,
 * so its one instance compares by identity without an equals override.
 */
package app.core

interface TalnolorViewController {
    enum class Screen { MAIN }

    sealed class ViewCommand {
        class ShowView(val talnolorView: ScopedFragment) : ViewCommand() {
            override fun toString(): String {
                return buildString {
                    append("ShowView(")
                    append(talnolorView)
                    append(')')
                }
            }

            /**
             * Equality rests only on talnolorView, and hashCode uses the same field so the two stay
             * consistent.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ShowView) {
                    return false
                }

                if (talnolorView != other.talnolorView) return false

                return true
            }

            override fun hashCode(): Int {
                return talnolorView.hashCode()
            }

        }

        object Hide : ViewCommand() {
            override fun toString(): String {
                return "Hide"
            }
        }
    }


    fun reset()

    fun showWithRoute(f: ScopedFragment, route: NavigationEntry, screen: Int)

    fun showAt(f: ScopedFragment, screen: Int)

    fun showRoute(route: NavigationEntry)

    fun highlight(route: NavigationEntry)

    fun getRoute(): NavigationEntry

    fun getCamera(): ScopedFragment

    fun getSelection(): NavigationEntry
}
