package app.core

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CompletableDeferred

/**
 * Asks whether to delete the smart location of [actions] with [text]: [confirmLabel] answers true,
 * [cancelLabel] or leaving the dialog false. [dismissListener], when given, hears the dialog close.
 */
class ConfirmDeletionBlock(
    private val actions: FavoriteLocationActions,
    private val text: CharSequence,
    private val confirmLabel: CharSequence,
    private val cancelLabel: CharSequence,
    private val dismissListener: DialogInterface.OnDismissListener?,
) {
    fun start(answer: CompletableDeferred<Any>) {
        AlertDialog.Builder(actions.context)
            .setMessage(text)
            .setPositiveButton(confirmLabel) { _, _ -> answer.complete(true) }
            .setNegativeButton(cancelLabel) { _, _ -> answer.complete(false) }
            .setOnCancelListener { answer.complete(false) }
            .setOnDismissListener { dialog ->
                answer.complete(false)
                dismissListener?.onDismiss(dialog)
            }
            .show()
    }
}
