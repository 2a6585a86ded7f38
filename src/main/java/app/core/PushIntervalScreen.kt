package app.core

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.data.IntervalPushAbo
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils

/**
 * Shows an interval push subscription's daily window and subscribes it. The subscription is the
 * stored one of [ARG_ABO_ID], else the one in the [PushSubscribeViewModel] of the scope named in
 * the arguments.
 */
class PushIntervalScreen : TalnolorDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val args = requireArguments()
        val abo = PushAboRepository.getInstance().getById(args.getString(ARG_ABO_ID))
            ?: ViewModelScopes.forScope(requireActivity(), this, args.getString("ScopedViewModels.scopeName"))
                .get(PushSubscribeViewModel::class.java).abo.value
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        if (abo is IntervalPushAbo) {
            val format = DateFormat.getTimeFormat(context)
            layout.addView(TextView(context).apply { text = "${format.format(abo.begin.toMillis())} – ${format.format(abo.end.toMillis())}" })
            layout.addView(Button(context).apply {
                setText(R.string.haf_push_subscribe)
                setOnClickListener { subscribe(abo) }
            })
        }
        return layout
    }

    private fun subscribe(abo: IntervalPushAbo) {
        PushSubscriber(context, this).subscribe(abo, object : PushRequestCallback {
            override fun onStart() {}

            override fun onComplete() {
                AppUtils.runOnUiThread { if (isAdded) LiveDataUtils.getNavigator(this@PushIntervalScreen).goBack() }
            }

            override fun onError(message: CharSequence) {
                AppUtils.runOnUiThread { UiUtils.showToast(context, message) }
            }
        })
    }

    companion object {
        const val ARG_ABO_ID = "de.talnolor.push.ARG_ABO_ID"

        @JvmStatic
        fun create(scopeName: String?, aboId: String?) = PushIntervalScreen().also {
            it.arguments = Bundle().apply {
                putString("ScopedViewModels.scopeName", scopeName)
                putString(ARG_ABO_ID, aboId)
            }
        }
    }
}
