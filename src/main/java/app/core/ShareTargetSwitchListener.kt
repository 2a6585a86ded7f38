package app.core

import android.view.View
import android.widget.Button
import android.widget.TextView
import de.talnolor.utils.ViewUtils
import kotlin.jvm.internal.Ref

/**
 * The two text options of a share dialog in query mode: a tap picks what the buttons share (the
 * connection or the meeting point), marks the picked option and shows the enabled buttons.
 */
class ShareTargetSwitchListener(
    private val calendar: Button?,
    private val dialog: ShareDialog,
    private val calendarOption: Boolean,
    private val email: Button?,
    private val emailOption: Boolean,
    private val sms: Button?,
    private val smsOption: Boolean,
    private val canSendSms: Boolean,
    private val shareConnection: Ref.BooleanRef,
    private val conButton: TextView?,
    private val locButton: TextView?,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        shareConnection.element = v === conButton && dialog.connection != null
        conButton?.isSelected = shareConnection.element
        locButton?.isSelected = !shareConnection.element
        ViewUtils.setVisible(calendar, calendarOption)
        ViewUtils.setVisible(email, emailOption)
        ViewUtils.setVisible(sms, smsOption && canSendSms)
    }
}
