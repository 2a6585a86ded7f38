package app.core

/** A screen that subscribes to pushes; its options dialog shares its view model scope. */
open class PushSubscribeFragment : TalnolorDialogFragment() {
    val scopeName: String get() = ViewModelScopes.getScopeName(this)

    companion object {
        /** The screen for the view model scope [scopeName], opened for [trigger] (may be null). */
        @JvmStatic
        fun newInstance(scopeName: String, trigger: String?) = PushSubscribeFragment().also {
            it.arguments = android.os.Bundle().apply {
                putString(ViewModelScopes.SCOPE_NAME, scopeName)
                putString("PushSubscribeScreen.SubscriptionTrigger", trigger)
            }
        }
    }

    /** What the last subscription came to; its message is shown when the screen closes (RunnableTask type 11). */
    var result: Result = Result(null)

    /** The key under which an empty result tells that the subscription is done; null tells no one. */
    val resultKey: String? get() = arguments?.getString("PushSubscribeScreen.ResultKey")

    /** The outcome of a subscription, with the text shown for it (none if null). */
    class Result(val message: CharSequence?)
}
