package app.core.maps.hint

import android.content.Context
import android.view.ViewGroup
import app.core.maps.data.MapHintView
import de.talnolor.data.TalnolorDataTypes.MapHintType
import de.talnolor.maps.view.LoadingIndicatorView

/** The map's one loading indicator: the pulsing dots, shown in [group] while a hint loads. */
class LoadingIndicatorHintView(context: Context, group: ViewGroup) :
    MapHintView(group, LoadingIndicatorView(context).apply { tag = MapHintType.LOADING_INDICATOR })
