/*
 * Two methods share one test: getItemOffsets reserves room under a row, and onDraw paints the
 * divider into that room across the list's padded width. Both skip the same rows through isLast,
 * so the gaps and the drawn dividers always match.
 */
package app.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** Draws the drawable as a divider below every item of a vertical list but the last. */
class DrawableDividerDecoration(context: Context?, @DrawableRes drawableRes: Int) : RecyclerView.ItemDecoration() {
    /**
     * With a null context there is no divider, so no space is reserved and nothing is drawn.
     */
    private val divider: Drawable? = context?.let { ContextCompat.getDrawable(it, drawableRes) }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // A row with no adapter position counts as last. With 5 items, position 4 is last.
        return position == RecyclerView.NO_POSITION || position == (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val height = divider?.intrinsicHeight ?: 0
        // A drawable whose intrinsic height is zero or less reserves no space.
        outRect.set(0, 0, 0, if (height > 0 && !isLast(view, parent)) height else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            // Adding the margin and translationY keeps the divider under rows that are moving in
            // an animation.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + child.translationY.toInt()
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
