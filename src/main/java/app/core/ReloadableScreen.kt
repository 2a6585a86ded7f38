package app.core

/** A screen whose view model loads its content again on request. */
abstract class ReloadableScreen : TalnolorDialogFragment() {
    abstract fun getViewModel(): Reloadable

    fun viewModel(): Reloadable = getViewModel()

    fun interface Reloadable {
        fun reload()
    }
}
