package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** A push subscription's screen: it tells whether the subscription was saved, then closes (or stays) as its tasks say. */
class PushAboScreen : TalnolorDialogFragment() {
    lateinit var contentView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).also { contentView = it }
}
