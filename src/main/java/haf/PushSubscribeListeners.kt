package haf

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.core.AppHelpers
import app.core.PushAbo
import app.core.PushMonitorFlagsFragment
import app.core.PushRequestCallback
import app.core.PushSubscribeHolder
import app.core.PushSubscriber
import de.talnolor.spf.R
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils
import java.text.DateFormatSymbols
import java.util.Calendar

/** Buttons of the push subscription screen: kind 0 saves the subscription, 1 picks the lead time, 2 opens the monitor flags. */
class PushSubscribeClickListener(private val fragment: PushSubscribeFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val abo = fragment.viewModel.applyEdits { UiUtils.showToast(fragment.context, it) } ?: return
                val holder = PushSubscribeHolder(fragment)
                fragment.helper = holder
                val subscriber = PushSubscriber(fragment.context, fragment)
                fragment.subscriber = subscriber
                fragment.progressDialog?.show()
                subscriber.subscribe(abo, holder)
            }
            1 -> chooseMinutes(fragment, fragment.leadTimeTexts, fragment.leadTimeMinutes, fragment.viewModel.leadTime)
            else -> {
                val screen = PushMonitorFlagsFragment()
                screen.arguments = Bundle().apply { putString("ScopedViewModels.scopeName", fragment.scopeName) }
                AppHelpers.getNavigator(fragment).open(screen, 7)
            }
        }
    }
}

/** Buttons of the push subscription screen: kind 0 deletes the subscription, 1 picks the delay. */
class PushActionClickListener(private val fragment: PushSubscribeFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 1) {
            chooseMinutes(fragment, fragment.delayTexts, fragment.delayMinutes, fragment.viewModel.delay)
            return
        }
        val abo = fragment.viewModel.subscription.value ?: return
        PushSubscriber(fragment.context, fragment).unsubscribe(abo, object : PushRequestCallback {
            override fun onStart() = Unit

            override fun onComplete() = AppUtils.runOnUiThread { if (fragment.isAdded) AppHelpers.getNavigator(fragment).goBack() }

            override fun onError(message: CharSequence) = AppUtils.runOnUiThread { UiUtils.showToast(fragment.context, message) }
        })
    }
}

/** Offers [texts] and sets the chosen entry's [minutes] into [target]. */
private fun chooseMinutes(fragment: PushSubscribeFragment, texts: Array<String>?, minutes: IntArray?, target: androidx.lifecycle.MutableLiveData<Int>) {
    if (texts == null || minutes == null) return
    AlertDialog.Builder(fragment.requireContext())
        .setItems(texts) { _, which -> target.value = minutes[which] }
        .show()
}

/** Kind 23: the weekdays the subscription repeats on, chosen in a dialog. */
class ExpandClickListener(private val fragment: PushSubscribeFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val days = intArrayOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY)
        val names = DateFormatSymbols.getInstance().weekdays
        val chosen = fragment.viewModel.weekdays.value.orEmpty().toMutableSet()
        AlertDialog.Builder(fragment.requireContext())
            .setMultiChoiceItems(days.map { names[it] }.toTypedArray(), days.map { it in chosen }.toBooleanArray()) { _, which, checked ->
                if (checked) chosen += days[which] else chosen -= days[which]
            }
            .setPositiveButton(android.R.string.ok) { _, _ -> fragment.viewModel.weekdays.value = chosen.toSet() }
            .show()
    }
}

/** Kind 3: the subscription's route ("start – destination") under the screen's description. */
class StartLocationMapper(private val fragment: PushSubscribeFragment, private val kind: Int) : (PushAbo?) -> CharSequence? {
    override fun invoke(abo: PushAbo?): CharSequence? = PushMessageListViewModel.describe(abo)
}

/** Shows a chosen number of minutes on [button] with the text of the screen's list for it. */
private fun minutesText(texts: Array<String>?, minutes: IntArray?, value: Int?): CharSequence? {
    val index = minutes?.indexOf(value ?: 0) ?: -1
    return if (index >= 0 && texts != null && index < texts.size) texts[index] else value?.toString()
}

/** The lead time on its button (kind 3). */
class LeadTimeObserver(private val kind: Int, private val fragment: PushSubscribeFragment, private val button: ComplexButton) : Observer<Int> {
    override fun onChanged(value: Int) = button.setSummaryText(minutesText(fragment.leadTimeTexts, fragment.leadTimeMinutes, value))
}

/** The delay on its button (kind 4). */
class DelayObserver(private val kind: Int, private val fragment: PushSubscribeFragment, private val button: ComplexButton) : Observer<Int> {
    override fun onChanged(value: Int) = button.setSummaryText(minutesText(fragment.delayTexts, fragment.delayMinutes, value))
}

/** A text on the button's summary line (kind 1: the chosen weekdays). */
class ButtonTextObserver(private val button: ComplexButton, private val kind: Int) : Observer<CharSequence> {
    override fun onChanged(value: CharSequence) = button.setSummaryText(value)
}

/** The chosen channels on the button's summary line (kind 17). */
class ChannelsTextObserver(private val button: ComplexButton, private val kind: Int) : Observer<List<String>> {
    override fun onChanged(value: List<String>) = button.setSummaryText(value.joinToString(", "))
}

/**
 * Kind 16 of the first commit's DispatchRunnable2 (which waits in src/pending/java, most of its kinds
 * resting on screens of other areas): gives the push subscription screen its progress dialog, whose
 * cancelling cancels the running subscription.
 */
class DispatchRunnable2(private val target: Any, private val type: Int) : Runnable {
    override fun run() {
        val pushFragment = target as PushSubscribeFragment
        pushFragment.progressDialog = ProgressDialog(pushFragment.context).apply {
            setOnCancelListener { pushFragment.subscriber?.cancel() }
        }
    }
}
