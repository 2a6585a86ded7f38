package app.core

/** Runs when the navigator's new screens are in place: the menu is built again for them. */
class SlotUpdateFinishListener(private val navigator: TariffArgs) : Runnable {
    override fun run() {
        navigator.getCurrentScreen()?.activity?.invalidateOptionsMenu()
    }
}
