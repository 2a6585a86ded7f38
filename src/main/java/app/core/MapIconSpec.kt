package app.core

/** The own-position icon the map shows in place of its own (MapIconLambda): the quick walk's marker style. */
typealias MapIconSpec = PositionMarkerStyle
