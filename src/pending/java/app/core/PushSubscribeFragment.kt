package app.core

/** A screen that subscribes to pushes; its options dialog shares its view model scope. */
abstract class PushSubscribeFragment : TalnolorDialogFragment() {
    val scopeName: String get() = ViewModelScopes.getScopeName(this)
}
