package app.core

import android.content.Context
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.map.viewmodel.MapViewModel

/**
 * A hint waiting to be shown over the map. Posted as RunnableTask type 7, it sets
 * [MapViewModel.showMapHint] when there is a [hint], unless it is a background-task or loading
 * hint while the device is offline and the map shows its offline indicator instead.
 */
class MapHintHandler(
    val context: Context,
    val viewModel: MapViewModel,
    val hintType: TalnolorDataTypes.MapHintType,
    val hint: CharSequence?,
)
