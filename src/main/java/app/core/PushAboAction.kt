package app.core

import androidx.fragment.app.FragmentActivity
import de.talnolor.app.menu.navigationactions.Push

/** Opens [abo] for editing; [onDone] runs once the screen is shown. */
class PushAboAction(val abo: IntentExtras, val onDone: Runnable?) {
    fun execute(activity: FragmentActivity, navigation: TariffArgs) {
        val screen = SubscriptionEditScreen().also { it.abo = abo }
        navigation.showScreen(screen, Push, 7)
        onDone?.run()
    }
}
