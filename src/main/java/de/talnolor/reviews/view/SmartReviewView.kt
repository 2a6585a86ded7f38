package de.talnolor.reviews.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.core.SmartReviewDatabaseState
import app.core.SmartReviewTrigger
import de.talnolor.android.R

/**
 * The rating prompt. It first asks whether the user likes the app: "no" stores a negative answer,
 * "yes" asks for a rating in the app store, where "rate" opens the store and stores a positive
 * answer and "not now" postpones the prompt. Either way the prompt then ends ([STATE_DONE]). The
 * answers go to the smart-review database ([databaseState]).
 */
class SmartReviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Hears each change of [reviewState]. */
    fun interface StateChangedListener {
        fun onStateChanged(view: SmartReviewView, state: Int)
    }

    /** The smart-review database the answers go to, opened on first use. */
    val databaseState: SmartReviewTrigger by lazy { SmartReviewTrigger.open(context) }

    /** [STATE_ASK], [STATE_RATE] or [STATE_DONE]. */
    var reviewState: Int = STATE_ASK
        private set

    private var listener: StateChangedListener? = null
    private val question = TextView(context)
    private val positiveButton = Button(context)
    private val negativeButton = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(question)
        val buttons = LinearLayout(context)
        buttons.addView(negativeButton)
        buttons.addView(positiveButton)
        addView(buttons)
        positiveButton.setOnClickListener { onAnswer(true) }
        negativeButton.setOnClickListener { onAnswer(false) }
        showState()
    }

    fun setStateChangedListener(listener: StateChangedListener?) {
        this.listener = listener
    }

    private fun onAnswer(positive: Boolean) {
        when (reviewState) {
            STATE_ASK -> if (positive) {
                setState(STATE_RATE)
            } else {
                databaseState.setState(SmartReviewDatabaseState.NEGATIVE)
                setState(STATE_DONE)
            }
            STATE_RATE -> {
                if (positive) {
                    databaseState.setState(SmartReviewDatabaseState.POSITIVE)
                    openStore()
                } else {
                    databaseState.onPromptClosed(POSTPONE_DAYS)
                }
                setState(STATE_DONE)
            }
        }
    }

    private fun setState(state: Int) {
        reviewState = state
        showState()
        listener?.onStateChanged(this, state)
    }

    private fun showState() {
        when (reviewState) {
            STATE_ASK -> show(R.string.haf_smartreview_question, R.string.haf_smartreview_yes, R.string.haf_smartreview_no)
            STATE_RATE -> show(R.string.haf_smartreview_rate_question, R.string.haf_smartreview_rate, R.string.haf_smartreview_later)
        }
    }

    private fun show(questionRes: Int, positiveRes: Int, negativeRes: Int) {
        question.setText(questionRes)
        positiveButton.setText(positiveRes)
        negativeButton.setText(negativeRes)
    }

    private fun openStore() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No store app: the answer is kept all the same.
        }
    }

    companion object {
        const val STATE_ASK = 0
        const val STATE_RATE = 1
        const val STATE_DONE = 8

        /** Days until a postponed prompt comes again. */
        const val POSTPONE_DAYS = 5
    }
}
