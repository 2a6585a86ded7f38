/*
 * True only when the flag goes from true to false or null.
 */
package app.core

object FlagTransitionPredicate : (Boolean?, Boolean?) -> Boolean {
    override fun invoke(oldValue: Boolean?, newValue: Boolean?): Boolean {
        return oldValue == true && newValue != true
    }
}
