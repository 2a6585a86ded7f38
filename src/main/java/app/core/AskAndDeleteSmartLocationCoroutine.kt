/*
 * Asks the user to confirm deleting a saved location and suspends until the Boolean answer
 * arrives. Only on confirmation does it swap in the stored saved location (if one is found), clear
 * isStored and fire updateEvent.
 */
package app.core

import de.talnolor.utils.livedata.setEvent

suspend fun askAndDeleteSmartLocation(bundle: FavoriteLocationActions) {
    val sequence = bundle.getDeleteConfirmationText()
    val confirmLabel = bundle.getConfirmLabel()
    val cancelLabel = bundle.getCancelLabel()
    // Waits for the user's answer to the delete confirmation
    if (CoroutineHelpers.awaitResult(
            CoroutineHelpers.produce(ConfirmDeletionBlock(bundle, sequence, confirmLabel, cancelLabel, null))
        ) as Boolean
    ) {
        bundle.viewModel.findSavedLocation()?.run {
            bundle.viewModel.smartLocation = this
        }
        bundle.viewModel.isStored = false
        bundle.viewModel.updateEvent.setEvent()
    }
}
