package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.map.screen.MapScreen
import de.talnolor.navigation.NavigationManagerProvider

/** The map of a trip navigation; its arguments come from [MapScreen.createArguments]. */
open class NavigationMapScreen : MapScreen() {

    /** The button that opens the details of the navigated connection (or goes back to them). */
    lateinit var detailsButton: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The navigation's controls lie over the map.
        val map = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        val root = inflater.inflate(R.layout.haf_screen_navigation_map, map, false)
        map.addView(root)
        detailsButton = root.findViewById(R.id.button_navigation_details)
        detailsButton.setOnClickListener { DeferredActionRunner(this, 12).run() }
        return map
    }

    /** The app's trip navigation this map follows: the connection navigated and the request it came from. */
    fun navigationViewModel(): NavigationSession =
        NavigationManagerProvider.getNavigationState(requireContext()) as NavigationSession
}
