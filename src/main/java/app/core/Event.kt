package app.core

/** An event (issue 10: EventOverviewUpdater). */
typealias Event = app.core.data.Event
