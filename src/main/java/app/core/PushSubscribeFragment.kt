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
}
