package app.core

import android.widget.Button
import androidx.lifecycle.Observer
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Points a tariff button of a details screen at the tariff result it observes: a click opens the
 * result (with the shown connection); without a result the button does nothing. [kind] names the
 * button: 3 the tariff list button, 5 the link button, 6 the sticky bar's button.
 */
class TariffListButtonObserver(
    @JvmField val kind: Int,
    private val screen: ConnectionDetailsScreen,
    private val button: Button,
) : Observer<TariffResult?> {
    override fun onChanged(value: TariffResult?) {
        button.setOnClickListener(if (value == null) null else ClickDispatcher(12, screen, value))
    }
}
