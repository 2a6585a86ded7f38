package app.core

import android.telephony.PhoneNumberUtils
import android.widget.TextView
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import java.util.Locale

/**
 * The emergency contact part of a screen: the stored contact prefills it; [holder] shows the number as typed,
 * formatted, and whether it differs from the stored one.
 */
class EmergencyContactSection(private val numberView: TextView?) {

    /** The stored contact; null when there is none. */
    var prefilledEmergencyContact: EmergencyContact? = null
        private set

    val holder = Holder()

    /** Prefills the section with [contact] (none clears it). */
    fun setContact(contact: EmergencyContact?) {
        prefilledEmergencyContact = contact
        holder.formattedNumber = contact?.let { format(it.phoneNumber) }
        holder.changed = false
        holder.refresh()
    }

    /** The number typed, formatted, and whether it changed from the stored one. */
    inner class Holder {
        val outer: EmergencyContactSection get() = this@EmergencyContactSection
        var formattedNumber: String? = null
        var changed = false

        fun refresh() {
            numberView?.text = formattedNumber
        }
    }

    companion object {
        /** [number] formatted as numbers are written in the user's country. */
        @JvmStatic
        fun format(number: String): String = PhoneNumberUtils.formatNumber(number, Locale.getDefault().country) ?: number
    }
}
