/*
 * Supplies a location view that stacks one DynamicDataGridLayout per data grid of the location
 * vertically, and gives no title.
 */
package app.core

import android.content.Context
import android.widget.LinearLayout
import de.talnolor.data.Location
import de.talnolor.ui.view.DynamicDataGridLayout

class DataGridViewProvider(val context: Context) : LocationViewProvider {

    override fun getTitle(location: Location): String? = null

    override fun createView(location: Location): LocationContent? {
        val locationDataGrids: List<DataGrid> = location.dataGrids
        // A location without grids gets no view at all, so callers receive null rather than an
        // empty layout.
        if (locationDataGrids.isEmpty()) {
            return null
        }

        val view: LinearLayout = LinearLayout(context)
        view.setOrientation(LinearLayout.VERTICAL)

        // Grids are added in list order, top to bottom.
        for (locationDataGrid: DataGrid in locationDataGrids) {
            val gridLayout = DynamicDataGridLayout(view.getContext())
            gridLayout.setDataGrid(locationDataGrid)
            view.addView(gridLayout)
        }

        return LocationContent(view)
    }
}
