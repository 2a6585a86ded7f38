package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import app.core.DynamicDataGrid

/** Shows a data grid: its title (when it has one), then one row of cells for each of its rows. */
open class DynamicDataGridLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TableLayout(context, attrs) {

    fun setDataGrid(grid: DynamicDataGrid) {
        removeAllViews()
        grid.title?.let { addView(TextView(context).apply { text = it }) }
        for (cells in grid.entries) {
            val row = TableRow(context)
            for (cell in cells) row.addView(TextView(context).apply { text = cell.orEmpty(); setPadding(0, 0, 16, 0) })
            addView(row)
        }
    }
}
