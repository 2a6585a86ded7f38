package de.talnolor.maps.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.ui.view.ComplexToggleButton

/**
 * The bar of toggle buttons over the mobility map, one for each quick-selection group offered as
 * a shortcut (each button's tag is its group). Toggling a button switches its group on or off.
 */
class MobilityMapShortcutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Keeps a button's group and its spoken state in step with the button. */
    val checkedChangeListener = ComplexToggleButton.OnCheckedChangeListener { button, isChecked ->
        val group = button.tag as? QuickSelectionGroup ?: return@OnCheckedChangeListener
        group.isGroupEnabled = isChecked
        updateAccessibility(button, group.talkbackKey ?: group.nameKey, isChecked)
    }

    /** True when the bar holds at least one button. */
    val hasShortcuts: Boolean
        get() = childCount > 0

    /**
     * Gives [button] the label of the string resource named [labelKey] (none when the key is
     * null or unknown) and says whether its group is shown.
     */
    @SuppressLint("DiscouragedApi")
    fun updateAccessibility(button: View, labelKey: String?, enabled: Boolean) {
        val id = if (labelKey != null) resources.getIdentifier(labelKey, "string", context.packageName) else 0
        button.contentDescription = if (id != 0) context.getString(id) else null
        ViewCompat.setStateDescription(
            button,
            context.getString(if (enabled) R.string.haf_mobilitymap_shortcut_shown else R.string.haf_mobilitymap_shortcut_hidden)
        )
    }

    /** The view model of the map the bar belongs to; set by the map screen before the bar gets its groups. */
    lateinit var viewModel: MapViewModel

    /** The nearby manager of the map screen the bar belongs to, or null. */
    var nearbyManager: app.core.maps.manager.NearbyManager? = null

    fun setManager(manager: app.core.maps.manager.NearbyManager) {
        nearbyManager = manager
    }
}
