package app.core

import android.content.DialogInterface
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen


/** A dialog button on a [target] that does what its [kind] names: kind 2 subscribes the connection push of [connection]. */
class DialogClickAdapter(private val kind: Int, private val target: Any, private val connection: Connection?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 2) (target as ConnectionDetailsScreen).subscribeConnection(connection)
    }
}

/** A dialog button that cancels its dialog. */
class DialogCancelAdapter(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.cancel()
}

/** Changes a date and time view model's selection to [selection]. */
class TimeSelectionUpdate(private val viewModel: TimeViewModel, private val selection: TimeSelection, completion: Any?) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        viewModel.timeSelection.value = selection
    }
}
