package app.core

/**
 * The interval subscription screen the code opens: the push subscription screen
 * ([PushSubscribeFragment]) on the subscription in the [PushSubscribeViewModel] of the scope [scopeName].
 */
object PushIntervalScreen {
    @JvmStatic
    fun create(scopeName: String?, trigger: String?) = PushSubscribeFragment.newInstance(scopeName!!, trigger)
}
