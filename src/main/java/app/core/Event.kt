package app.core

/** An event (EventOverviewUpdater). */
typealias Event = app.core.data.Event
