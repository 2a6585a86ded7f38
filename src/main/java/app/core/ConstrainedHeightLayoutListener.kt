/*
 * On the next global layout, turns off constrainedHeight on the container when it is taller than
 * its content, then unregisters itself from the sentinel's tree observer so it acts only once.
 */
package app.core

import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout

class ConstrainedHeightLayoutListener(private val container: View, private val content: View, private val sentinel: View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (container.getHeight() > content.getHeight()) {
            var lp : ConstraintLayout.LayoutParams = (container.layoutParams as ConstraintLayout.LayoutParams)
            lp.constrainedHeight = false
            container.layoutParams = lp
        }
        sentinel.getViewTreeObserver().removeOnGlobalLayoutListener(this)
    }
}
