package de.talnolor.maps.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/**
 * The map's loading indicator: three dots that pulse one after another while something loads
 * (see [app.core.ShowLoadingIndicatorAction]); hidden until then.
 */
class LoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** The dots' animation once it was started, or null before. */
    var animator: AnimatorSet? = null

    var firstDot: View? = null
    var secondDot: View? = null
    var thirdDot: View? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        visibility = View.INVISIBLE
        val size = (10 * resources.displayMetrics.density).toInt()
        val dots = List(3) {
            View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(0xFF005AA0.toInt())
                }
                addView(this, LayoutParams(size, size).apply { setMargins(size / 2, size / 2, size / 2, size / 2) })
            }
        }
        firstDot = dots[0]
        secondDot = dots[1]
        thirdDot = dots[2]
    }

    companion object {
        /** How long one pulse of a dot takes, in milliseconds. */
        const val PULSE_MS = 360L

        /** A dot's endless pulse (fading out and in), starting [delay] milliseconds late. */
        @JvmStatic
        fun createDotAnimator(indicator: LoadingIndicatorView, dot: View, delay: Int): Animator =
            ObjectAnimator.ofFloat(dot, View.ALPHA, 1f, 0.2f).apply {
                duration = PULSE_MS
                startDelay = delay.toLong()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
    }
}
