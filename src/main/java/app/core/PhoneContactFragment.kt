package app.core

/** A screen with a phone contact: [call] dials the number, or shows it where the device cannot dial (DeferredAction2 kind 14). */
open class PhoneContactFragment : TalnolorDialogFragment() {
    fun call(phoneNumber: String) = DeferredAction2(14, this, phoneNumber).run()
}
