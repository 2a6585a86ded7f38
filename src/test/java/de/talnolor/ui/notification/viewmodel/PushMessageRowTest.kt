/*
 * Inflates the push message row, binds a Message to it through the generated binding, and checks
 * the shown texts, icon, unread badge and click handoff, then checks how messages sort. message
 * builds a Message with a fixed header and an HTML main text, passes -minutesAgo to ClockTime as
 * its date, and sets unread as asked.
 */
package de.talnolor.ui.notification.viewmodel

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import app.core.ClockTime
import app.core.HciStandInRule
import app.core.MainActivity
import de.talnolor.android.R
import de.talnolor.android.databinding.HafViewPushMessageBindingImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The data-bound row of the push message history (haf_view_push_message) and the history's order. */
@RunWith(RobolectricTestRunner::class)
class PushMessageRowTest {
    @get:Rule
    val server = HciStandInRule()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun message(minutesAgo: Int, unread: Boolean) = Message(activity)
        .setHeaderText("RE 1 Pankow – Mitte")
        .setDate(ClockTime(-minutesAgo))
        .setMainText("<b>10 min</b> late")
        .setUnread(unread)

    @Test
    fun theRowShowsTheMessageItsUnreadBadgeAndHandsOnTheTap() {
        val row = LayoutInflater.from(activity).inflate(R.layout.haf_view_push_message, null)
        // A null binding component builds the binding directly on the inflated row.
        val binding = HafViewPushMessageBindingImpl(null, row)
        val icon = ColorDrawable(0xff1565c0.toInt())
        var taps = 0
        val message = message(5, true).setImageDrawable(icon)
        message.setOnClickListener { taps++ }
        binding.setPushMessage(message)
        // Idling lets the pending binding run before the views are read.
        shadowOf(Looper.getMainLooper()).idle()

        // The header text is shown in the view named textDate.
        assertEquals("RE 1 Pankow – Mitte", binding.textDate.text.toString())
        // The <b> markup is rendered rather than shown, so the text reads without tags.
        assertEquals("10 min late", binding.textMain.text.toString())
        assertSame(icon, binding.imgType.drawable)
        assertEquals(View.VISIBLE, binding.pushBadge.visibility)
        assertEquals("New message", binding.pushBadge.contentDescription)
        row.performClick()
        assertEquals(1, taps)

        // Marked read, the bound badge loses its description at once.
        message.setUnread(false)
        // Changing unread on the bound message updates the badge once the looper idles, without
        // binding again.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(binding.pushBadge.contentDescription)
    }

    @Test
    fun theHistoryListsUnreadMessagesFirstThenTheNewest() {
        val oldUnread = message(60, true)
        val newRead = message(1, false)
        val newUnread = message(2, true)
        val oldRead = message(90, false)
        // Unread messages come before read ones, each group newest first: unread at 2 then 60
        // minutes, then read at 1 then 90. The input is shuffled, so sorted() must rely on
        // Message's own ordering.
        assertEquals(listOf(newUnread, oldUnread, newRead, oldRead), listOf(oldUnread, newRead, newUnread, oldRead).sorted())
    }
}
