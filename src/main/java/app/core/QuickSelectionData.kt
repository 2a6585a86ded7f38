package app.core

import de.talnolor.maps.pojo.QuickSelectionGroup

/** The map's quick-selection groups, in the order the shortcut bar offers them. */
class QuickSelectionData(val groups: List<QuickSelectionGroup>)
