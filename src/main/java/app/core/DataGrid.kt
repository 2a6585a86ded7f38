package app.core

/** A location's data grid: the grid model is [DynamicDataGrid]. */
typealias DataGrid = DynamicDataGrid
