package app.core

/** A vehicle usage that can be started. */
abstract class UsageStartScreen : TalnolorDialogFragment() {
    abstract fun getUsageViewModel(): UsagePauseScreen.UsageModel
}
