package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

/**
 * The tariffs of a details screen. [tariffInput] takes the overview and additional results; the
 * overview opens from the tariff list button and the sticky bar, the first additional result from
 * the link button, and all additional results show as info boxes.
 */
class TariffViewModel : ViewModel() {
    val tariffInput = MutableLiveData(TariffData(null, null))

    val tariffOverview: LiveData<TariffData> = tariffInput

    val tariffListAction: LiveData<TariffResult?> = tariffInput.map { it.overview }
    val tariffListButtonVisible: LiveData<Boolean> = tariffListAction.map { it != null }
    val tariffListButtonText: LiveData<String?> = tariffListAction.map { it?.label }

    val externalContent: LiveData<TariffResult?> = tariffInput.map { it.additional?.firstOrNull() }
    val externalContentVisible: LiveData<Boolean> = externalContent.map { it != null }
    val externalContentText: LiveData<String?> = externalContent.map { it?.label }

    val stickyExternalContent: LiveData<TariffResult?> = tariffInput.map { it.overview?.takeIf { r -> r.type == TariffType.TARIFF_WITH_WEB } }
    val stickyExternalContentVisible: LiveData<Boolean> = stickyExternalContent.map { it != null }
    val stickyExternalContentText: LiveData<String?> = stickyExternalContent.map { it?.label }

    val overviewTariffsVisible: LiveData<Boolean> = tariffInput.map { it.overview != null }

    val infoboxGroups: LiveData<List<TariffResult>> = tariffInput.map { it.additional.orEmpty() }
    val infoboxGroupsVisible: LiveData<Boolean> = infoboxGroups.map { it.isNotEmpty() }

    // Called by ObserverDispatch kind 3 (the tariff's map: the map planner, or the mobility or live map).
    /** The screen the tariffs are shown on; the maps open from it. */
    var screen: androidx.fragment.app.Fragment? = null

    /** Where the map opens. */
    var mapFocus: de.talnolor.maps.component.ZoomPositionBuilder? = null

    /** A menu entry's screen, made for the map. */
    class ScreenEntry(val screen: NavigationScreen, val target: NavigationTarget)

    fun requireActivity(): androidx.fragment.app.FragmentActivity = screen!!.requireActivity()

    /** The screen of the menu entry [id] (of the kind [type]); null when the app has no such entry. */
    fun findScreen(type: String, id: String): ScreenEntry? {
        val action = de.talnolor.app.menu.NavigationActionProvider.getAction(id) ?: return null
        return ScreenEntry(action.createScreen(requireActivity()), action)
    }

    // ClickDispatcher: kinds 0 (a tariff's content) and 12 open a tapped tariff from the screen it is shown on.
    /** Opens [tariff]'s content (its shop page or tariff list) from [screen], tracked as [event]. */
    fun onTariffClicked(tariff: TariffResult, event: String) {
        val fragment = screen ?: return
        TariffFactory.openExternalContent(fragment.requireActivity(), tariff, LiveDataUtils.getNavigator(fragment), event)
    }
}
