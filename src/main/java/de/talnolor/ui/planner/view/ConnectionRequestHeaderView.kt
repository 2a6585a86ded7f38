package de.talnolor.ui.planner.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.core.ClickHandler2
import app.core.ClockTime
import app.core.ConnectionRequestPresenter
import app.core.ConnectionRequestViewModel
import app.core.DateTimeController
import de.talnolor.android.R

/**
 * The start and target fields of the trip planner form, a tap on a field opens its location input;
 * below them the request's time, a tap on it picks a date and time, and the now button.
 */
class ConnectionRequestHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val startField = TextView(context)
    private val targetField = TextView(context)
    private val dateTimeButton = TextView(context)
    private val nowButton = Button(context)
    // OnClickDispatcher: swaps start and target (kind 27)
    private val swapButton = Button(context)
    private var presenter: ConnectionRequestPresenter? = null

    init {
        orientation = VERTICAL
        startField.id = R.id.text_input_start
        startField.setHint(R.string.haf_hint_start)
        targetField.id = R.id.text_input_target
        targetField.setHint(R.string.haf_hint_target)
        dateTimeButton.id = R.id.button_datetime
        nowButton.id = R.id.button_now
        nowButton.setText(R.string.haf_date_now)
        addView(startField)
        addView(targetField)
        addView(dateTimeButton)
        addView(nowButton)
        swapButton.id = R.id.button_swap_directions
        swapButton.setText(R.string.haf_swap_directions)
        addView(swapButton)
    }

    // OnClickDispatcher: shows the request again after a swap (kind 27)
    fun refresh() {
        presenter?.refresh()
    }

    fun setViewModel(viewModel: ConnectionRequestViewModel, owner: LifecycleOwner) {
        viewModel.requestParams.liveData.observe(owner) { params ->
            startField.text = params?.start?.name
            targetField.text = params?.target?.name
            val presenter = presenter
            if (owner is Fragment && params != null && presenter != null) {
                DateTimeController(owner, params, RequestTime(presenter), false).update()
            }
        }
    }

    fun setActions(presenter: ConnectionRequestPresenter) {
        this.presenter = presenter
        startField.setOnClickListener { presenter.openLocationInput(0) }
        targetField.setOnClickListener { presenter.openLocationInput(1) }
        presenter.timeSelector.nowButton = nowButton
        nowButton.setOnClickListener(ClickHandler2(presenter, 20))
        swapButton.setOnClickListener(app.core.OnClickDispatcher(app.core.ConnectionRequestActions(presenter, this), 27))
    }

    /** The request's time as the date and time button shows and picks it, like the now button picks now. */
    private class RequestTime(private val presenter: ConnectionRequestPresenter) : DateTimeController.TimeSource {
        override var time: ClockTime?
            get() = presenter.requestParams.value?.date
            set(value) {
                presenter.timeSelector.setTime(value)
                presenter.timeSelector.notifyTimeChanged()
                presenter.getListener().onRequestChanged()
            }
    }
}
