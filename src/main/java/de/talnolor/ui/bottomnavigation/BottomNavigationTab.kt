package de.talnolor.ui.bottomnavigation

/** One section's tab of the [BottomNavigationBar]: the bar's item view, named by its entry's id (OnClickDispatcher kind 21). */
typealias BottomNavigationTab = app.core.BottomNavigationItemView
