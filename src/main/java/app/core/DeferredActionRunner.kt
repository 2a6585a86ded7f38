/*
 * Runs one small deferred task, chosen by an integer code, against a target object, so one
 * Runnable class can serve many screens and views. The target is cast to the type the chosen code
 * expects. A mismatched code and target therefore throws ClassCastException only when run
 * executes, not at construction. Codes 0 to 20 each have their own branch, and any other code
 * treats the target as a CurrentPositionResolver. Several branches hand on further work to other
 * code-based actions, such as QueuedAction, DrawerEntryObserver, CommitAction and
 * ScreenUpdateAction.
 */
package app.core

import android.os.Bundle
import android.os.RemoteException
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.menu.adapter.DrawerEntryHolder
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.BufferedSwipeRefreshLayout
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.putRequestParams

internal class DeferredActionRunner(
    private val target: Any,
    private val actionId: Int,
) : Runnable
{
    override fun run() {
        when (actionId) {
            0 -> (target as ComponentActivity).invalidateMenu()
            1 -> (target as OnBackPressedDispatcher).onBackPressed()
            // ContentLoadingProgressBar.show waits a short delay before showing and then keeps the
            // bar visible for a minimum time, so very short loads may never display it.
            2 -> (target as ContentLoadingProgressBar).show()
            3 -> (target as TaskQueueOwner).run {
                taskQueue.post(QueuedAction(this, 2))
            }
            4 -> (target as DrawerEntryHolder).run {
                // observeForever is not tied to any lifecycle, so this observer stays registered
                // until removeObserver is called for it.
                entryLiveData.observeForever(DrawerEntryObserver(this, 0))
            }
            5 -> {
                // Rebuilds which content each layout slot shows from the current stack plus the
                // root entry. Only changed slots are applied, in one fragment transaction, and
                // then the new mapping is stored and the back callback is updated.
                val b = target as TariffArgs
                b.updatePosted = false
                val fragmentSlots = b.slotController

                val newSlotContents = LinkedHashMap<SlotLayout.Slot, SlotLayout.Content>()
                val items = listOf(b.rootEntry)

                val nextSlots = b.stacks[b.currentStack]?.entries.orEmpty()
                val reservedSlots = nextSlots + items
                // Collect slot contents from the topmost entry down until every slot is filled
                if (reservedSlots.isNotEmpty()) {
                    // Walking from the end visits rootEntry first, then the stack entries from
                    // last to first, and the first content seen for a slot wins. Example: with
                    // entries [A, B], root R and two slot ids, if R fills slot X and B fills slot
                    // Y, the loop breaks and A is never read.
                    for (i in reservedSlots.lastIndex downTo 0) {
                        val slots = reservedSlots[i].slotContents
                        for ((slotId, content) in slots) {
                            if (slotId !in newSlotContents) {
                                newSlotContents[slotId] = content
                            }
                        }
                        if (newSlotContents.size >= b.slotIds.size) {
                            break
                        }
                    }
                }

                val fragmentManager = fragmentSlots.fragmentManager
                val currentFragments = fragmentSlots.containers
                val previousSlotContentTypes = fragmentSlots.currentContents

                val transaction = fragmentManager.beginTransaction()
                for (entry in newSlotContents) {
                    val slot = entry.key
                    val fragmentSlot = currentFragments[slot]
                    // Slots with no container are skipped here but are still recorded in
                    // currentContents below.
                    if (fragmentSlot != null) {
                        val oldContent = previousSlotContentTypes[slot]
                        val newContent = entry.value
                        // Unchanged content adds no transaction step. A Screen makes the container
                        // visible only when the recorded old content was Empty, and a null record
                        // does not count as Empty. Both kinds call onContentChanged before the
                        // fragment is replaced or removed.
                        if (newContent != oldContent) {
                            if (newContent is SlotLayout.Content.Screen) {
                                if (oldContent == SlotLayout.Content.Empty) {
                                    fragmentSlot.show()
                                }
                                fragmentSlot.onContentChanged()
                                transaction.replace(R.id.content_field_view1, newContent.fragment)
                            } else if (newContent is SlotLayout.Content.Empty) {
                                if (oldContent != SlotLayout.Content.Empty) {
                                    fragmentSlot.hide()
                                }
                                fragmentSlot.onContentChanged()
                                // The fragment to remove is found by the same container id that
                                // every Screen replacement uses.
                                val fragment = fragmentManager.findFragmentById(R.id.content_field_view1)
                                if (fragment != null) {
                                    transaction.remove(fragment)
                                }
                            }
                        }
                    }
                }

                // runOnCommit must be registered before commit. commitAllowingStateLoss commits
                // even after state has been saved, so the change may be missing after a state
                // restore.
                transaction.runOnCommit(CommitAction(SlotUpdateFinishListener(b), 3))
                transaction.commitAllowingStateLoss()

                // The record is replaced as a whole, so slots missing from newSlotContents lose
                // their entry and read as null on the next pass.
                previousSlotContentTypes.clear()
                previousSlotContentTypes.putAll(newSlotContents)

                // Back handling is off only on the default stack with at most one entry, and a
                // missing stack counts as zero entries. Example: default stack with 2 entries
                // gives enabled, with 1 entry gives disabled, and any other stack gives enabled.
                b.backCallback.isEnabled = b.currentStack != b.defaultStack ||
                        (b.stacks[b.currentStack]?.entries?.size ?: 0) > 1
            }
            6 -> (target as TalnolorDialogFragment).tooltipBuilder?.apply {
                hide()
                reset()
            }
            7 -> try {
                (target as RemoteCallWrapper).delegate.execute()
            } catch (e: RemoteException) {
                // A RemoteException from the delegate is rethrown wrapped in RemoteCallException.
                throw RemoteCallException(e)
            }
            8 -> {
                val sce = target as ClosingScreen
                sce.setClosing(true)
                AppHelpers.getNavigator(sce).goBack()
            }
            9 -> {
                val childFragmentManager = target as RefreshScreen
                childFragmentManager.refreshScheduler.schedule(null, 600)
                // The loader is cancelled and its callback cleared before it is released. After
                // that, the screen update with code 5 is posted to the UI thread.
                childFragmentManager.loader.cancel()
                childFragmentManager.loader.setCallback(null)
                childFragmentManager.loader?.release()
                AppUtils.runOnUiThread(ScreenUpdateAction(childFragmentManager, 5))
            }
            10 -> {
                val reference = (target as RefreshScreen.ViewHolder).viewRef
                val refreshLayout = reference.get()
                // get() may return null once the layout is gone, and then nothing is enabled.
                refreshLayout?.isEnabled = true
            }
            11 -> {
                val fragment = target as ReachabilityMapLoader
                (fragment.listenerRef?.get() as ReachabilityMapLoader.Listener?)?.onLoading(false)
                AlertDialog.Builder(fragment.context)
                    .setMessage(de.talnolor.android.map.R.string.haf_map_reachability_not_available_error)
                    .setPositiveButton(de.talnolor.android.map.R.string.haf_ok, null)
                    .show()
            }
            12 -> {
                val fragment = target as NavigationMapScreen
                // The button is disabled on every path, including both early returns.
                fragment.detailsButton.isEnabled = false
                // With this argument set, the details button acts as back and no new screen is
                // opened.
                if (fragment.requireArguments().getBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK")) {
                    val sce = AppHelpers.getNavigator(fragment)
                    sce.goBack()
                    return
                }
                val connection = fragment.navigationViewModel().connection
                val connectionContext = fragment.navigationViewModel().requestParams
                // Without a connection the branch ends after only disabling the button.
                if (connection == null) return
                val sce = AppHelpers.getNavigator(fragment)

                val f: FragmentActivity? = fragment.requireActivity()
                val args = Bundle()
                // Request parameters are added only when the view model holds them, while
                // mapActionAsBack is always set to true.
                if (connectionContext != null) {
                    args.putRequestParams("de.talnolor.arguments.details.requestParams", connectionContext)
                }
                args.putBoolean("de.talnolor.arguments.details.mapActionAsBack", true)
                val fragment1 = ConnectionDetailsScreen()
                fragment1.arguments = args
                if (f != null) {
                    ConnectionHolder.obtain(f, fragment1).setConnection(connection, null)
                }
                sce.push(fragment1, null, 7)
            }
            13 -> {
                val fragment = target as TariffScreen
                fragment.tariffScreenViewModel.tariffRepository.reload()
            }
            14 -> {
                val fragment = target as InputCheck
                fragment.resultListener.onResult(InputResult.INPUT_INCOMPLETE_START)
            }
            15 -> (target as ScreenSequence).run {
                if (pendingRequest != null) {
                    // The sequence is finished only while a request is pending; otherwise this
                    // code does nothing.
                    screenController().finishSequence()
                }
            }
            16 -> {
                val fragment = target as ProgressScreen
                fragment.progressView.visibility = View.GONE
            }
            17 -> {
                val fragment = target as SettingsScreen
                fragment.viewModel().load(fragment.requireContext())
            }
            18 -> (target as ScreenLauncher).run {
                val sce = this
                val screen = TargetScreen.newInstance(ScreenArguments.from(this), null)
                AppHelpers.getNavigator(sce).open(screen, 7)
            }
            19 -> (target as LoadingAction).run {
                owner.loadingDialog.show()
                owner.loadingDialog.setContentView(R.layout.haf_load_view)
            }
            20 -> (target as BufferedSwipeRefreshLayout).run {
                isRefreshing = pendingRefreshing
            }
            else -> (target as CurrentPositionResolver).run {
                // Clearing the field after dismissal makes a repeated run do nothing.
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }
}
