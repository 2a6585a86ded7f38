package app.core.hint

import android.view.ViewGroup
import de.talnolor.data.TalnolorDataTypes.MapHintType

/** The hint views over a map, each tagged with its hint type. */
object MapHintViews {
    /** Takes the hint views of [type] out of [group]. */
    @JvmStatic
    fun remove(group: ViewGroup, type: MapHintType) {
        for (i in group.childCount - 1 downTo 0) {
            if (group.getChildAt(i).tag == type) group.removeViewAt(i)
        }
    }
}
