package de.talnolor.ui.planner.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.core.ConnectionRequestPresenter
import app.core.ConnectionRequestViewModel

/** The start and target fields of the trip planner form; a tap on a field opens its location input. */
class ConnectionRequestHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val startField = TextView(context)
    private val targetField = TextView(context)

    init {
        orientation = VERTICAL
        addView(startField)
        addView(targetField)
    }

    fun setViewModel(viewModel: ConnectionRequestViewModel, owner: LifecycleOwner) {
        viewModel.requestParams.liveData.observe(owner) { params ->
            startField.text = params?.start?.name
            targetField.text = params?.target?.name
        }
    }

    fun setActions(presenter: ConnectionRequestPresenter) {
        startField.setOnClickListener { presenter.openLocationInput(0) }
        targetField.setOnClickListener { presenter.openLocationInput(1) }
    }
}
