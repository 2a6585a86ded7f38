package app.core

/** State kept for the app's lifetime: which connection sub groups the user has opened or closed. */
class GlobalStateHolder private constructor() {
    private val openedStates = HashMap<String, Boolean>()

    /** Whether the sub group [id] was left opened; null when the user never toggled it. */
    @Synchronized
    fun isOpenedState(id: String): Boolean? = openedStates[id]

    @Synchronized
    fun setOpenedState(id: String, opened: Boolean) {
        openedStates[id] = opened
    }

    companion object {
        private val INSTANCE = GlobalStateHolder()

        /** The trip search the app works on now, shared by the screens that show it. */
        @JvmField val currentState = RequestParamsHolder()

        @JvmStatic
        fun getInstance(): GlobalStateHolder = INSTANCE
    }
}
