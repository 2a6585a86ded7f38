package app.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.history.FilteredHistoryRepository
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import kotlinx.coroutines.launch

/**
 * The "take me there" destinations shown in a [de.talnolor.ui.takemethere.view.TakeMeThereView]:
 * by default the user's quick-access places.
 */
class TakeMeThereAdapter(
    val context: Context,
    val items: List<SmartLocationCandidate> = FilteredHistoryRepository(
        History.getQuickAccessLocationHistory(), SmartLocationFilter(false, true, false)
    ).items.map { it.getData() },
) : de.talnolor.ui.takemethere.view.TakeMeThereItemView.ItemListener {

    /** Asks before deleting the kept place [item]; [onUpdate] runs once the answer changed it. */
    fun askAndDelete(item: SmartLocationCandidate, onUpdate: () -> Unit) {
        val place = item as? SmartLocation ?: return
        val owner = context as? LifecycleOwner ?: return
        val viewModel = SmartLocationViewModel(place)
        viewModel.updateEvent.observe(owner) { onUpdate() }
        owner.lifecycleScope.launch { askAndDeleteSmartLocation(FavoriteLocationActions(context, viewModel)) }
    }
}
