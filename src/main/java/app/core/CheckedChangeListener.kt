/*
 * Routes a compound button's checked-state change by kind: kind 0 calls a Boolean callback with
 * the new state, kind 1 sets the options' opposite toggle to the inverse state, and other kinds
 * ask a TrafficSettingsControl to refresh; a target of the wrong type throws on the cast.
 */
package app.core

import android.widget.CompoundButton
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.ui.view.TrafficSettingsControl

class CheckedChangeListener(val target: Any, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                (target as (Boolean) -> Unit).invoke(isChecked)
            }
            1 -> {
                (target as StationTableOverviewOptions).oppositeToggle.setChecked(isChecked.not())
            }
            else -> {
                (target as TrafficSettingsControl).updateSettings()
            }
        }
    }
}
