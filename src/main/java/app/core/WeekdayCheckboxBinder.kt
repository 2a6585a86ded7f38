package app.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import com.google.android.material.snackbar.Snackbar
import java.text.DateFormatSymbols
import java.util.Calendar

/** Helpers of the push subscription screens: messages and the checkbox groups of a [PushSubscribeViewModel]. */
object WeekdayCheckboxBinder {
    /** Shows [message] in a short snackbar on [view]; nothing without a view or a text. */
    @JvmStatic
    fun showMessage(view: View?, message: CharSequence?) {
        if (view == null || message.isNullOrEmpty()) return
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }

    /** The week's days from Monday, as Calendar day numbers. */
    private val WEEK = intArrayOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY)

    /** The chosen weekdays as text ("Mon, Tue"), for the repeat button. */
    class WeekdaysLiveData(context: Context, viewModel: PushSubscribeViewModel) : MediatorLiveData<CharSequence>() {
        init {
            val names = DateFormatSymbols.getInstance(context.resources.configuration.locales[0]).shortWeekdays
            addSource(viewModel.weekdays) { days -> value = WEEK.filter { it in days }.joinToString(", ") { names[it] } }
        }
    }

    /** One checkbox per weekday in [container], ticked as the view model's weekdays and changing them. */
    @JvmStatic
    fun bindWeekdays(context: Context, owner: LifecycleOwner, container: LinearLayout?, viewModel: PushSubscribeViewModel) {
        container ?: return
        val names = DateFormatSymbols.getInstance(context.resources.configuration.locales[0]).weekdays
        for (day in WEEK) {
            val box = CheckBox(context).apply { text = names[day] }
            container.addView(box)
            viewModel.weekdays.observe(owner) { box.isChecked = day in it }
            box.setOnCheckedChangeListener { _, checked ->
                val days = viewModel.weekdays.value.orEmpty()
                if (checked != day in days) viewModel.weekdays.value = if (checked) days + day else days - day
            }
        }
    }

    /** One checkbox per monitor option, ticked while all its flags are on; changes go to the active flags. */
    @JvmStatic
    fun bindMonitorFlags(context: Context, container: LinearLayout, viewModel: PushSubscribeViewModel) =
        addFlagBoxes(context, container, viewModel, viewModel.activeFlags)

    /** The monitor options as checkboxes for the flag screen: changes wait in the pending flags until accepted. */
    @JvmStatic
    fun bind(context: Context, container: ViewGroup, viewModel: PushSubscribeViewModel) =
        addFlagBoxes(context, container, viewModel, viewModel.pendingFlags)

    private fun addFlagBoxes(context: Context, container: ViewGroup, viewModel: PushSubscribeViewModel, target: androidx.lifecycle.MutableLiveData<Set<String>>) {
        for (option in viewModel.flags) {
            val box = CheckBox(context).apply {
                text = option.name
                isChecked = target.value.orEmpty().containsAll(option.flags)
            }
            box.setOnCheckedChangeListener { _, checked ->
                val flags = target.value.orEmpty()
                target.value = if (checked) flags + option.flags else flags - option.flags
            }
            container.addView(box)
        }
    }

    /** One checkbox per message channel of the journey; unticking removes the channel. */
    @JvmStatic
    fun bindChannels(context: Context, owner: LifecycleOwner, container: LinearLayout?, viewModel: PushSubscribeViewModel) {
        container ?: return
        viewModel.channels.observe(owner) { channels ->
            container.removeAllViews()
            for (channel in channels) {
                container.addView(CheckBox(context).apply {
                    text = channel
                    isChecked = true
                    setOnCheckedChangeListener { _, checked -> if (!checked) viewModel.channels.value = viewModel.channels.value.orEmpty() - channel }
                })
            }
        }
    }
}
