package app.core

import android.content.Context

/**
 * The state of a navigated section of [connection]: entered while the section runs, finished once
 * left. It keeps the text the navigation banner shows for the section.
 */
class SectionStateFactory(private val context: Context, private val connection: Connection?) : SectionState {
    override var isActive = false
        private set
    override var isFinished = false
        private set

    /** The banner text of the entered section. */
    var bannerText: String? = null
        private set

    override fun enter(section: ConnectionSection, host: SectionStateHost): Boolean {
        val current = connection ?: return false
        val index = current.sections.indexOf(section)
        if (index < 0) return false
        bannerText = TripValidator.buildBannerText(context, current, index, 0)
        isActive = true
        isFinished = false
        return true
    }

    override fun exit() {
        if (isActive) isFinished = true
        isActive = false
    }
}
