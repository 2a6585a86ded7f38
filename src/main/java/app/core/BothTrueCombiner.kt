package app.core

/**
 * Combines two [Boolean] values as a logical AND. Both values have to be *true* to be combined as *true*.
 */
object BothTrueCombiner : (Boolean?, Boolean?) -> Boolean {
    override operator fun invoke(t: Boolean?, r: Boolean?): Boolean {
        // Null counts as false, so (true, null) gives false.
        return t == true && r == true
    }
}
