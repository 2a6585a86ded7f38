/*
 * Passes a boolean toggle value to the owner's view model setEnabled.
 */
package app.core

class ToggleCallback(val owner: OptionsScreen) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        owner.viewModel.setEnabled(value)
    }
}
