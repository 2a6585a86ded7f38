package app.core.maps.flyout

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.core.PublicSection
import de.talnolor.maps.data.MapData
import de.talnolor.maps.screen.BasicMapScreen

/** The flyout of a section of a connection shown on the map: where it goes from and to. */
class SectionFlyoutContent(val context0: Context, val section: PublicSection, val screen: BasicMapScreen, val mapData: MapData?, val highlight: Boolean) : FlyoutContent() {
    override fun getTrackingName() = "SECTION"

    override fun createContentView(context: Context): View = TextView(context).apply {
        id = de.talnolor.common.R.id.text_map_flyout_title
        text = section.departure().location.name + " → " + section.arrival().location.name
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.WHITE)
        setPadding(48, 48, 48, 48)
    }
}
