package app.core

/**
 * Callback on a [target] that does what its [kind] names: kind 13 takes the date and time picked on
 * a [TimeOptionsScreen] into the request state of that screen's view model.
 */
class StartLocationMapper(private val target: Any, private val kind: Int) : DateTimePickerDialog.OnDateTimeSetListener {

    /** The picked [time] and whether it is a departure ([flag]) become the screen's selection. */
    override fun onDateTimeSet(time: ClockTime, flag: Boolean) {
        if (kind != 13) return
        val screen = target as TimeOptionsScreen
        LiveDataUtils.setValue(screen.viewModel().requestState.selection, TimeSelection(time, flag))
    }
}
