/*
 * Exercises the map's URL layer, whose address template comes from MAP_URL_LAYER and is served by
 * GeoLayerStandIn. The live map draws the layer's lines for the area it shows. The map settings
 * switch turns the layer off and keeps that choice. UrlLayerLoader fills the template's zoom, box
 * and sublayer parameters. The UI tests drive MainActivity on Robolectric's main looper and poll
 * for results, because the layer lines and vehicles arrive asynchronously.
 */
package app.core

import android.os.Looper
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.data.GeoPoint
import geo.GeoLayerStandIn
import mapengine.StandInMapComponent
import org.junit.After
import android.widget.CompoundButton
import de.talnolor.maps.screen.MapSettingsUntabbedScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UrlLayerTest {
    @get:Rule
    val server = HciStandInRule()

    @get:Rule
    val midday = MiddayRule()

    private val template = "${GeoLayerStandIn.url}layer?z=\$(z)&bbox=\$(bbox_minx),\$(bbox_miny),\$(bbox_maxx),\$(bbox_maxy)"

    /**
     * Clears the layer setting so it does not carry into the next test.
     */
    @After
    fun noLayer() = MainConfig.instance.set("MAP_URL_LAYER", "")

    @Test
    fun theMapDrawsTheUrlLayerOfTheAreaShown() {
        MainConfig.instance.set("MAP_URL_LAYER", template)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the tasks posted during setup before navigating.
        shadowOf(Looper.getMainLooper()).idle()
        activity.navigation.navigateTo(OnTime)
        shadowOf(Looper.getMainLooper()).idle()
        val engine = (activity.navigation.getCurrentScreen() as LiveMapScreen).mapComponent as StandInMapComponent
        // The lines arrive asynchronously, so this polls for up to 10 s, running main-looper tasks
        // each round; if they never come, the assertions fail instead of the test hanging.
        val end = System.currentTimeMillis() + 10_000
        while (engine.routes.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The map's area holds all three lines of the layer; the first runs from North Gate.
        assertEquals(3, engine.routes.size)
        assertEquals(GeoPoint(50_120_000, 8_650_000), engine.routes[0][0])
    }

    @Test
    fun theMapSettingsSwitchTheLayerOffAndKeepIt() {
        MainConfig.instance.set("MAP_URL_LAYER", template)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun idle() = shadowOf(Looper.getMainLooper()).idle()
        // The same bounded polling as in the first test, for any condition.
        fun await(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        }
        // Opens map settings through the live map's menu action and returns its only switch.
        // executePendingTransactions makes the child fragments build their views first, and
        // single() fails if there are no switches or several.
        fun openSettings(): CompoundButton {
            val map = activity.navigation.getCurrentScreen() as LiveMapScreen
            map.menuActions.first { it.id == de.talnolor.android.R.id.menu_map_settings }.run()
            idle()
            val settings = activity.navigation.getCurrentScreen() as MapSettingsUntabbedScreen
            settings.childFragmentManager.executePendingTransactions()
            return settings.requireView().findViewsOf(CompoundButton::class.java).single()
        }
        idle()
        activity.navigation.navigateTo(OnTime)
        idle()
        // A var because the map screen returned to after goBack may hold a different map
        // component.
        var engine = (activity.navigation.getCurrentScreen() as LiveMapScreen).mapComponent as StandInMapComponent
        await { engine.routes.isNotEmpty() }
        assertEquals(3, engine.routes.size)

        // The settings screen lists the layer switched on; switched off, the map back shows the vehicles but no layer.
        val layerSwitch = openSettings()
        assertTrue(layerSwitch.isChecked)
        layerSwitch.performClick()
        activity.navigation.goBack()
        idle()
        val map = activity.navigation.getCurrentScreen() as LiveMapScreen
        engine = map.mapComponent as StandInMapComponent
        // Vehicles arriving shows the map has loaded again; the extra half second and idle give
        // any layer fetch time to land, so the empty routes really mean the layer is off.
        await { engine.markers.isNotEmpty() }
        Thread.sleep(500)
        idle()
        assertTrue(engine.markers.isNotEmpty())
        assertTrue(engine.routes.isEmpty())
        // The setting is kept: the settings screen opened again shows it off.
        assertFalse(openSettings().isChecked)
    }

    /**
     * Depth-first search in child order; a view matching the type is returned without searching
     * its own children.
     */
    private fun <T : android.view.View> android.view.View.findViewsOf(type: Class<T>): List<T> = when {
        type.isInstance(this) -> listOf(type.cast(this)!!)
        this is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).findViewsOf(type) }
        else -> emptyList()
    }

    @Test
    fun theTemplateGetsZoomBoxAndLayers() {
        val context = RuntimeEnvironment.getApplication()
        // Reduces each feature to one point: the first point of its first line, or else its first
        // point; first() throws for a feature with neither.
        fun names(url: String, request: LayerRequest) = UrlLayerLoader(url).fetchFeatures(context, request).map { feature ->
            feature.lines.firstOrNull()?.first() ?: feature.points.first()
        }
        // A box round the airport: the bus line (which starts there) and the entrance point.
        val airport = LayerRequest(14, GeoPoint(50_105_000, 8_700_000), GeoPoint(50_115_000, 8_730_000))
        assertEquals(listOf(GeoPoint(50_110_000, 8_720_000), GeoPoint(50_111_000, 8_721_000)), names(template, airport))

        // With a layer parameter in the template, the sublayers asked for are joined with "+".
        val busAndTrain = LayerRequest(14, GeoPoint(50_000_000, 8_600_000), GeoPoint(50_200_000, 8_800_000), listOf("bus", "train"))
        assertEquals(listOf(GeoPoint(50_110_000, 8_720_000), GeoPoint(50_100_000, 8_620_000)), names("$template&layer=all", busAndTrain))

        // No box, or a server that gives no GeoJSON: an empty list, no error.
        assertTrue(names(template, LayerRequest(14, null, null)).isEmpty())
        // The path "nothing?" gets a reply the loader cannot read as GeoJSON.
        assertTrue(names(template.replace("layer?", "nothing?"), airport).isEmpty())
    }
}
