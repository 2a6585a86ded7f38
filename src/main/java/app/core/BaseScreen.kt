package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A screen whose content [createBookingView] builds into a ConstraintLayout; [onShow] runs each
 * time the screen comes to the front, [onReset] when its view goes.
 */
abstract class BaseScreen : ScopedFragment() {
    /** Whether the screen asks for permissions through its launcher and takes their results. */
    var requestsPermissions = false

    abstract fun createBookingView(inflater: LayoutInflater, menuViewGroup: ConstraintLayout): View

    open fun onShow() {}

    open fun onReset() {}

    /** The params its view models are made with: the screen's arguments. */
    fun getFactoryParams(): Bundle? = arguments

    fun showMessage(@StringRes messageResId: Int) = showToast(messageResId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = ConstraintLayout(inflater.context)
        frame.addView(createBookingView(inflater, frame),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return frame
    }

    override fun onResume() {
        super.onResume()
        onShow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onReset()
    }
}
