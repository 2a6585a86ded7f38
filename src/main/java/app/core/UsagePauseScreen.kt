package app.core

/** A running vehicle usage that can be paused. */
abstract class UsagePauseScreen : TalnolorDialogFragment() {
    abstract fun getUsageViewModel(): UsageModel

    /** The usage view model that performs the steps of a usage. */
    interface UsageModel {
        fun sendAction(argument: String?, name: String)

        fun dispatch(action: UsageAction) = sendAction(action.argument, action.name)
    }
}
