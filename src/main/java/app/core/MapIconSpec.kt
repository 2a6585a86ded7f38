package app.core

/** The own-position icon the map shows in place of its own (issue 10: MapIconLambda): the quick walk's marker style. */
typealias MapIconSpec = PositionMarkerStyle
