/*
 * Dialog click handler whose viewMode picks the behaviour and casts the untyped componentHost and
 * dialog fields to the types that mode needs. A viewMode paired with the wrong host or dialog type
 * throws ClassCastException on click.
 */
package app.core

import android.content.DialogInterface
import android.widget.ArrayAdapter
import android.widget.EditText
import de.talnolor.data.request.options.model.EnumerableRequestOption

class DialogClickListener(
    @JvmField val viewMode: Int,
    @JvmField val componentHost: Any,
    @JvmField val dialog: Any
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Any viewMode other than 0, 1 and 3, including 2, falls to the last branch, which reads
        // the EditText text and passes it to the NameInputDialog.
        when (viewMode) {
            0 -> {
                val componentHost = this.componentHost as ScreenBase
                val status = this.dialog as EnumerableRequestOption<*>

                // Posts the option together with the clicked index as one event, then closes the
                // dialog.
                componentHost.optionEvents.post(OptionSelectedEvent(status, which))
                dialog.dismiss()
            }
            1 -> {
                val componentHost = this.componentHost as PushSetupView
                val adapter = this.dialog as ArrayAdapter<*>

                // The value stored as departureIndex is the TagPair's second value, not the
                // clicked position.
                componentHost.viewModel.departureIndex.postValue((adapter.getItem(which) as TagPair<*, *>).second as Int?)

                // stopLimit must already hold a value or !! throws; for which=3 and stopLimit 2 it
                // becomes 4, while a stopLimit of 5 is left unchanged.
                if (componentHost.viewModel.stopLimit.value!! <= which) {
                    componentHost.viewModel.stopLimit.postValue(which + 1)
                }

                dialog.dismiss()
            }
            3 -> {
                // The ticket shop's leave dialog: yes leaves the shop.
                CommonUtils.getNavigation(this.componentHost as TicketWebFragment).navigateBack()
            }
            else -> ((this.componentHost as NameInputDialog).onTextEntered(((this.dialog as EditText).text.toString())))
        }
    }
}
