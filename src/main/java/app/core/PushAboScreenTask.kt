package app.core

/** Work of a push subscription's screen; [kind] 1 says the subscription could not be saved. */
class PushAboScreenTask(private val screen: PushAboScreen, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) screen.contentView.setText(de.talnolor.android.R.string.haf_push_abo_not_saved)
    }
}
