package app.core

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import de.talnolor.android.R

/**
 * The destinations that screens open by id, as `findNavController().navigate(R.id.connection_detail, args)`
 * does: a NavController on the content frame whose destinations each make their screen from the arguments
 * and push it through the app's navigator [TariffArgs], which keeps the back stack. The graph starts at
 * the screen the frame shows.
 */
@Navigator.Name("screen")
class ScreenDestinations(private val activity: FragmentActivity, private val navigation: TariffArgs) :
    Navigator<ScreenDestinations.Destination>() {

    /** A destination whose [create] makes its screen; the start, the screen shown, has none. */
    class Destination(navigator: ScreenDestinations, val create: ((FragmentActivity, Bundle) -> Fragment)?) :
        NavDestination(navigator)

    override fun createDestination() = Destination(this, null)

    override fun navigate(destination: Destination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?): NavDestination? {
        destination.create?.invoke(activity, args ?: Bundle())?.let { navigation.push(it, 7) }
        // The navigator's back stack holds the screen, so the controller keeps no entry.
        return null
    }

    companion object {
        /** Puts the controller with the app's destinations on [container], the frame [navigation] fills. */
        @JvmStatic
        fun attach(activity: FragmentActivity, navigation: TariffArgs, container: View) {
            val controller = NavController(activity)
            val navigator = ScreenDestinations(activity, navigation)
            controller.navigatorProvider.addNavigator(navigator)
            val graph = NavGraph(controller.navigatorProvider.getNavigator(NavGraphNavigator::class.java))
            graph.addDestination(Destination(navigator, null).apply { id = container.id })
            graph.addDestination(Destination(navigator, ConnectionDetailFragment::createScreen).apply { id = R.id.connection_detail })
            graph.addDestination(Destination(navigator) { _, _ -> PushIntervalScreen.forOverview(navigation.getCurrentScreen() as ConnectionOverviewFragment) }
                .apply { id = R.id.ALARM_OVERVIEW })
            graph.setStartDestination(container.id)
            controller.graph = graph
            Navigation.setViewNavController(container, controller)
        }
    }
}
