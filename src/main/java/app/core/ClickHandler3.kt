/*
 * One View.OnClickListener class serves many click sites: the action code given at construction
 * picks a when branch, which casts target and payload to the types that branch expects and
 * forwards the click to them. A pairing of action, target and payload that doesn't match fails
 * with ClassCastException only when the view is tapped. Where a listener or looked-up value is
 * null, the call that needs it is skipped, while the other steps of that branch still run.
 */
package app.core

import android.view.View
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.data.rss.RssItem
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Any action outside 0 to 13 falls to the else branch, which expects a ButtonRowView target and a
 * ButtonModel payload.
 */
class ClickHandler3(val action: Int, val target: Any, val payload: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val adapter = target as EmergencyContactAdapter
                val contact = payload as EmergencyContact
                val listener = adapter.clickListener
                // Without an attached listener the tap does nothing; a listener whose owner is not
                // an EmergencyContactsScreen throws on the cast.
                if (listener != null) {
                    (listener.owner as EmergencyContactsScreen).onContactClicked(contact)
                }
            }
            1 -> (target as TariffOverviewScreen).showTariff(payload as TariffResult, "tariffcontent-bar-pressed")
            // The function-type cast is unchecked because of erasure, so a function that takes
            // another parameter type passes here and fails only inside invoke.
            2 -> (target as (Any?) -> Unit).invoke((payload as ContentItemAdapter.ViewHolder).currentContent)
            3 -> {
                val card = target as OptionCardView
                val viewModel = payload as OptionCardViewModel
                card.listener?.onClick(viewModel)
            }
            4 -> {
                val entryView = target as TariffEntryView
                val listener = payload as TariffEntryView.OnTariffClickListener
                val tariffResult = entryView.tariffEntry?.tariffResult
                // An entry without a tariff result ignores the tap.
                if (tariffResult != null) {
                    listener.onTariffClicked(tariffResult, "tariffinfo-selected")
                }
            }
            5 -> {
                val dialogHolder = target as DialogHolder
                val continuation = payload as Continuation<InsertMode>
                // The dialog is dismissed first, then the suspended caller waiting on this
                // continuation resumes with INSERT_AS_START.
                dialogHolder.dialog?.dismiss()
                continuation.resume(InsertMode.INSERT_AS_START)
            }
            6 -> {
                val holder = target as NewsSummaryAdapter.NewsSummaryViewHolder
                val item = payload as RssItem
                holder.onNewsClick.invoke(item)
            }
            7 -> {
                val viewModel = target as PushSubscribeViewModel
                val screen = payload as PushSubscriptionScreen
                viewModel.applyChanges()
                ScreenNavigation.of(screen).goBack()
            }
            // Same steps as action 7, but the payload is a PushSettingsScreen.
            8 -> {
                val viewModel = target as PushSubscribeViewModel
                val screen = payload as PushSettingsScreen
                viewModel.applyChanges()
                ScreenNavigation.of(screen).goBack()
            }
            9 -> {
                val footer = target as ConnectionListViewModel.FooterHolder
                val viewModel = payload as ConnectionGroupViewModel
                // A footer item that is not a GroupItem, or has no groupId, requests nothing, but
                // the tracking event below still fires.
                val groupItem = footer.getItem() as? ConnectionListViewModel.GroupItem
                if (groupItem != null) {
                    val groupId = groupItem.groupId
                    if (groupId != null) {
                        viewModel.groupStore.groups[groupId]?.requestLater()
                    }
                }
                Webbug.trackEvent("tripplanner-overview-later-pressed")
            }
            10 -> (target as ConnectionDetailsScreen).openTariffContent(payload as TariffResult)
            11 -> {
                val fragment = target as ConnectionOverviewFragment
                val pauseSwitch = payload as SwitchMaterial
                // Runs in the fragment's lifecycleScope, so the suspending handler is cancelled
                // when that lifecycle is destroyed.
                fragment.lifecycleScope.launch {
                    fragment.onPauseTodayClicked(pauseSwitch)
                }
            }
            12 -> {
                val adapter = target as SelectableListView.ItemAdapter
                val holder = payload as SelectableListView.ItemAdapter.ViewHolder
                // The position is read at click time, not when the holder was bound.
                adapter.onItemClicked?.invoke(holder.adapterPosition)
            }
            // The BooleanRef is read at click time, so changes made to the shared flag after this
            // listener was created are used.
            13 -> (target as ShareDialog).share((payload as Ref.BooleanRef).element, ShareDialogPrimaryCallback, ShareDialogSecondaryCallback)
            else -> {
                val buttonRow = target as ButtonRowView
                val buttonModel = payload as ButtonModel
                buttonRow.onButtonClick?.invoke(buttonModel)
            }
        }
    }
}
