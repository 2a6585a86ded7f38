package de.talnolor.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewDecorations {
    /**
     * Gaps in a grid of [columns] columns: [columnSpace] pixels between neighbouring columns (none
     * at the outer edges) and [rowSpace] pixels below every row but the last. With [isRtl] the
     * first column is the rightmost one.
     */
    class GridSpacesItemDecoration(
        private val columns: Int,
        private val rowSpace: Int,
        private val columnSpace: Int,
        private val isRtl: Boolean,
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION || columns <= 0) return
            val column = position % columns
            // Each column gives up the same total width, so all cells stay equally wide.
            val start = column * columnSpace / columns
            val end = columnSpace - (column + 1) * columnSpace / columns
            outRect.left = if (isRtl) end else start
            outRect.right = if (isRtl) start else end
            val itemCount = state.itemCount
            val lastRowStart = if (itemCount == 0) 0 else (itemCount - 1) / columns * columns
            outRect.bottom = if (position < lastRowStart) rowSpace else 0
        }
    }
}
