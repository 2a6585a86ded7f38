package app.core

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager

/** A screen whose close button confirms its view model's state before the screen is left. */
abstract class ClosableScreen : TalnolorDialogFragment() {
    abstract val viewModel: ConfirmModel

    fun interface ConfirmModel {
        fun confirm()
    }
}

/** A screen whose button shows a dialog that [dialogController] builds over the screen. */
abstract class DialogHostScreen : TalnolorDialogFragment() {
    abstract val dialogController: DialogController

    fun interface DialogController {
        fun show(fragmentManager: FragmentManager, host: DialogHostScreen)
    }
}

/** A screen whose content can be opened again; its view model takes the "REOPEN" event. */
abstract class ReopenableScreen : TalnolorDialogFragment() {
    abstract fun viewModel(): EventModel

    fun interface EventModel {
        fun onEvent(event: UiEvent)
    }
}

/** A screen that opens its action, given the activity and the screen navigation. */
abstract class ActionScreen : TalnolorDialogFragment() {
    abstract fun open(activity: Activity, navigator: TariffArgs)

    // The screen's action, run by its button (ClickHandler kind 0) and, as a task in the
    // activity's scope, on back (CallbackAdapter2's run()).
    fun performAction() = open(requireActivity(), LiveDataUtils.getNavigator(this))

    // The view that runs the action, disabled while it runs (DispatchRunnable2 kind 15).
    var actionView: android.view.View? = null

    class ActionTask(private val screen: ActionScreen, completion: Any?) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
        override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = screen.performAction()
    }
}

/** A screen that edits data and stores the changes when the user confirms. */
abstract class EditScreen : TalnolorDialogFragment() {
    abstract fun saveChanges()
}

/** A screen that hosts ticket shop links and opens them in a ticket web screen. */
abstract class TicketHostFragment : TalnolorDialogFragment()

/** A screen that opens the push message list. */
abstract class PushMessageHost : TalnolorDialogFragment()

/** A screen that deletes push subscriptions and shows the progress while doing so. */
interface PushDeleteHandler {
    val context: Context
}

/** A screen with a search input whose query is set from outside. */
interface RouteInputHost {
    val searchInput: QueryInput

    fun interface QueryInput {
        fun setQuery(query: CharSequence?)
    }
}

/** A screen with pages and an indicator that shows the current page (one-based). */
interface PagerHost {
    val pageIndicator: PageIndicator

    fun interface PageIndicator {
        fun setPosition(position: Int)
    }
}

/** The screen list of the user's smart locations. */
abstract class SmartLocationScreen : TalnolorDialogFragment() {
    // ForwardingCallback: the editor of the smart location this screen shows (permission results).
    var editor: SmartLocationEditor? = null

    fun requireEditor(): SmartLocationEditor = editor ?: throw IllegalStateException("SmartLocationScreen $this has no editor")
}

/** A shortcut screen that leads to the train search. */
abstract class TrainSearchShortcutScreen : TalnolorDialogFragment()

/** The search callbacks of a search input: opened, text changed, closed. */
interface SearchCallbacks {
    fun onOpen()

    fun onTextChanged(text: CharSequence)

    fun onClose()
}

/** Told when something it listens to starts. */
fun interface StartListener {
    fun onStart()
}

/** A view model of an overview that reloads its content. */
fun interface OverviewViewModel {
    fun refresh()
}

/** A list entry with a label and the action its click performs. */
class ActionItem(@JvmField val label: String, @JvmField val action: Action) {
    fun interface Action {
        fun perform()
    }
}
