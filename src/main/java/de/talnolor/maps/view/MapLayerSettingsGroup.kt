package de.talnolor.maps.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import core.base.maps.settings.MapSettingsGroup
import core.base.maps.view.MapSettingsPage
import de.talnolor.android.R
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.ui.adapter.CustomListAdapter

/** The map's layers that can be switched on and off: the GeoJSON URL layer, when the map has one. */
class MapLayerSettingsGroup(private val context: Context, private val configuration: MapConfiguration) : MapSettingsGroup {

    override fun isEnabled(): Boolean = configuration.urlLayer != null

    override fun getPages(): List<MapSettingsPage> = listOf(MapLayerSettingsPage(context.getString(R.string.haf_map_settings_layers)))

    companion object {
        /** The setting of the URL layer; the layer shows unless it is switched off. */
        const val KEY_URL_LAYER = "layer_url"
    }
}

/** The page of the map's layers, titled [title]: one switch a layer, kept by the settings provider. */
class MapLayerSettingsPage(private val title: String = "") : MapSettingsPage() {

    override fun getPageTitle(): String = title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val group = MobilityMapSettingsGroup(inflater.context)
        group.titleView.visibility = View.GONE
        val layers = listOf(MapLayerSettingsGroup.KEY_URL_LAYER to R.string.haf_map_settings_layer_url)
        group.entriesList.setAdapter(object : CustomListAdapter() {
            override fun getCount() = layers.size

            override fun createHeaderView(parent: ViewGroup): View? = null

            override fun getView(itemIndex: Int, parent: ViewGroup): View = SwitchCompat(parent.context).apply {
                val (key, label) = layers[itemIndex]
                setText(label)
                setPadding(48, 24, 48, 24)
                isChecked = settingsProvider.isEnabled(key, true)
                setOnCheckedChangeListener { _, checked -> settingsProvider.setEnabled(key, checked) }
            }
        })
        return group
    }
}
