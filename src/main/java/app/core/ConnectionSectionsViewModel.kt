package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.data.TalnolorDataTypes.IVGisType

/**
 * Every item shares the one navigationProgress LiveData, so a single progress update reaches all
 * sections.
 */
class ConnectionSectionsViewModel : ViewModel() {

    private val _sections = MutableLiveData<List<SectionItem>>(emptyList())
    val sectionsLiveData: MutableLiveData<List<SectionItem>> = _sections
    val navigationProgress = MutableLiveData(NavigationProgress(false, 0, 0))

    fun buildSections(connection: Connection) {
        val result = mutableListOf<SectionItem>()

        // The navigation item always comes first, ahead of any section.
        result.add(NavigationSectionItem(connection, navigationProgress))

        // A check-in section followed by, or a check-out section preceded by,
        // another section of the same kind gets no item of its own.
        for (inx in 0 until connection.sectionCount) {
            val section = connection.getSection(inx)
            // Sections that are neither StopSection nor IndividualSection get no item.
            if (section is StopSection) {
                result.add(TrainSectionItem(connection, inx, navigationProgress))
            } else if (section is IndividualSection) {
                val type = (section as IndividualSection).type
                // The bounds checks keep the neighbour lookups within 0 until sectionCount for the
                // first and last section.
                if (type == IVGisType.CHECKIN && inx < connection.sectionCount - 1 && connection.getSection(inx + 1) is IndividualSection) {
                    // skip
                } else if (type == IVGisType.CHECKOUT && inx > 0 && connection.getSection(inx - 1) is IndividualSection) {
                    // skip
                } else {
                    result.add(WalkSectionItem(connection, inx, navigationProgress))
                }
            }
        }

        // Replaces the whole list in one step. Setting value must happen on the main thread.
        _sections.value = result
    }
}
