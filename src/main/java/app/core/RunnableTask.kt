/*
 * Runs one of many UI actions, chosen by the integer type, and casts target to the class that
 * branch needs. Type 5 posts a new instance of itself to make a refresh loop. Type 17 keeps a
 * countdown on its target, so it depends on being run repeatedly. Any type outside 0 to 18 falls
 * to the final branch, which treats target as a CurrentPositionResolver.
 */
package app.core

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.maps.flyout.Flyout
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.launch

class RunnableTask(
    val target: Any?,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> (target as Toolbar).invalidateMenu()
            1 -> (target as ContentLoadingProgressBar).hide()
            2 -> {
                val activity = target as LocationReceiver
                activity.dialog?.dismiss()
                // Clearing the reference after dismissing keeps a later run from dismissing the
                // same dialog again.
                activity.dialog = null
            }

            3 -> {
                val fragment = target as HomeScreenFragment
                AppHelpers.getNavigator(fragment).showScreen(HomeModuleEditor(), 7)
            }

            4 -> {
                val fragment = target as StationBoardScreen
                val screen = StationBoardOptionsScreen.Companion.newInstance(fragment.requestParams, null, null)
                AppHelpers.getNavigator(fragment).showScreen(screen, 7)
            }

            5 -> {
                val flyout = target as Flyout
                // Re-schedules itself and updates the content as long as the flyout is open
                if (flyout.getState() > Flyout.State.CLOSED) {
                    // The next refresh is posted before update runs, so it is already queued even
                    // if update throws. The loop stops only when a later run finds the state no
                    // longer above CLOSED.
                    flyout.container.postDelayed(RunnableTask(flyout, 5), Flyout.REFRESH_DELAY)
                    val childFragment = flyout.getContent()
                    childFragment?.update()
                }
            }

            6 -> {
                val fragment = target as RefreshableFragment
                // The spinner is turned on first; the launched coroutine does the actual refresh.
                fragment.swipeRefreshLayout?.isRefreshing = true
                fragment.lifecycleScope.launch(block = RefreshCoroutine(fragment, null))
            }

            7 -> {
                val handler = target as MapHintHandler
                // && binds tighter than ||, so a hint is shown if one exists and any of these
                // holds: its type is neither BACKGROUND_TASK nor LOADING_INDICATOR,
                // MAP_OFFLINE_INDICATOR is false (the default is true), or the device is online.
                // For example, a LOADING_INDICATOR hint while offline, with the config at its
                // default, is not shown.
                if (handler.hint != null && (handler.hintType != TalnolorDataTypes.MapHintType.BACKGROUND_TASK &&
                            handler.hintType != TalnolorDataTypes.MapHintType.LOADING_INDICATOR || !MainConfig.INSTANCE
                        .getBoolean("MAP_OFFLINE_INDICATOR", true) || AppUtils.isDeviceOnline(handler.context))
                ) {
                    AppHelpers.postToMainThread(handler.viewModel.showMapHint, true)
                }
            }

            8 -> {
                val mapping = (target as TariffScreen).callback
                mapping.onInvalidInput(RequestError.INPUT_INCOMPLETE_TARGET)
            }

            9 -> {
                val fragment = target as TariffDetailsFragment
                fragment.getViewModel().load(fragment.requireContext())
            }

            10 -> {
                val fragment = target as PushMessageListFragment
                val screen = PushIntervalScreen.create(ViewModelScopes.getScopeName(fragment), null)
                AppHelpers.getNavigator(fragment).showScreen(screen, 7)
            }

            11 -> {
                val holder = target as PushSubscribeHolder
                // The dialog is dismissed whatever the fragment's state, but the message needs
                // requireActivity, which throws when the fragment is not added, so that step is
                // guarded.
                holder.fragment.progressDialog?.dismiss()
                if (holder.fragment.isAdded) {
                    WeekdayCheckboxBinder.showMessage(
                        holder.fragment.requireActivity().findViewById(R.id.content_frame),
                        holder.fragment.result.message
                    )
                }
                // The screen goes back first, and then an empty Bundle is delivered under
                // resultKey if one was set.
                AppHelpers.getNavigator(holder.fragment).goBack()
                holder.fragment.resultKey?.let { key -> FragmentResultManager.instance.setResult(key, Bundle()) }
            }

            12 -> (target as ConnectionOverviewFragment).reloadConnections()
            13 -> {
                val fragment = target as ConnectionRequestScreen
                val presenter = fragment.presenter
                // The profile selection is cleared only when CONN_OPTIONS_PROFILES is enabled (the
                // default is false). The parameters are then reset to all nulls in every case.
                if (MainConfig.INSTANCE.getBoolean("CONN_OPTIONS_PROFILES", false)) {
                    AppHelpers.getProfileProvider()?.selectProfile(null)
                }
                presenter.setParams(ConnectionRequestParams(null, null, null))
                // Only a screen used as a header in the result view also leaves through the back
                // action.
                if (fragment.usedAsHeaderInResult) {
                    fragment.handleBackAction()
                }
            }

            14 -> {
                val pendingFragment = target as PendingFragment
                // The isDone guard keeps complete from running on a fragment that is already done.
                if (!pendingFragment.isDone) {
                    pendingFragment.complete()
                }
            }

            15 -> {
                val fragment = target as LocationSearchFragment
                // Both the header and the progress view follow the same pending flag: the header
                // is hidden and the progress is shown while a request is pending.
                fragment.adapter.showHeader = !fragment.isRequestPending
                fragment.adapter.notifyDataSetChanged()
                ViewUtils.setVisible(fragment.progressView, fragment.isRequestPending)
            }

            16 -> (target as ProgressDialog).dismiss()
            17 -> {
                val authenticator = target as AuthPassCounter
                // Each run counts down once. Starting from 3, the third run reaches zero, which
                // checks the password and resets the counter to 3.
                authenticator.counter--
                if (authenticator.counter == 0) {
                    // The stored value is null if "log_screen_pass" was never saved. Only a failed
                    // check opens the numeric prompt, and the counter resets whatever the outcome.
                    if (!authenticator.checkPassword(
                            PreferenceManager.getDefaultSharedPreferences(authenticator.context)
                                .getString("log_screen_pass", null)
                        )
                    ) {
                        val input = EditText(authenticator.context)
                        input.inputType = InputType.TYPE_CLASS_NUMBER
                        AlertDialog.Builder(authenticator.context)
                            .setTitle(de.talnolor.spf.R.string.haf_log_pass_prompt)
                            .setView(input)
                            .setPositiveButton(
                                de.talnolor.spf.R.string.haf_ok,
                                DialogClickListener(2, authenticator, input)
                            )
                            .show()
                    }
                    authenticator.counter = 3
                }
            }

            18 -> AppRestarter.restart(target as Context)
            else -> {
                val resolver = target as CurrentPositionResolver
                // The permission dialog appears only for a resolver that is still active and whose
                // permission was denied.
                if (!resolver.cancelled && resolver.permissionDenied) {
                    AlertDialog.Builder(resolver.context)
                        .setTitle(de.talnolor.common.R.string.haf_error_current_position_permission_title)
                        .setMessage(de.talnolor.common.R.string.haf_error_current_position_permission)
                        .setPositiveButton(de.talnolor.common.R.string.haf_ok, null)
                        .show()
                }
            }
        }
    }
}
