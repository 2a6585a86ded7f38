package app.core

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.map

/**
 * A row of a navigation's section list: the section at [sectionIndex] of [connection], coloured
 * until the navigation has moved past it (see [LineColorFunction]).
 */
abstract class SectionItem(
    val connection: Connection,
    val sectionIndex: Int,
    val navigationProgress: LiveData<NavigationProgress>,
) {
    /** The colours a row's line is drawn with. */
    class LineStyle(val lineBackgroundColor: Int)

    abstract fun lineStyle(context: Context): LineStyle

    /** The row's text. */
    abstract fun getTitle(context: Context): String

    fun currentSectionIndex(): Int = sectionIndex

    /** The line's colour, or null once the navigation has moved past this section. */
    fun lineColor(context: Context): LiveData<Any?> {
        val function = LineColorFunction(this, context)
        return navigationProgress.map { function.apply(it) }
    }
}

/** The first row: whether the navigation runs. */
class NavigationSectionItem(connection: Connection, progress: LiveData<NavigationProgress>) :
    SectionItem(connection, -1, progress) {
    override fun lineStyle(context: Context) = LineStyle(Color.DKGRAY)

    override fun getTitle(context: Context): String = context.getString(
        if (navigationProgress.value?.started == true) de.talnolor.android.R.string.haf_navigation_running
        else de.talnolor.android.R.string.haf_navigation_not_started,
        connection.arrival().location.name,
    )
}

/** A section on a public transport journey. */
class TrainSectionItem(connection: Connection, index: Int, progress: LiveData<NavigationProgress>) :
    SectionItem(connection, index, progress) {
    override fun lineStyle(context: Context) = LineStyle(Color.rgb(0x15, 0x65, 0xC0))

    override fun getTitle(context: Context): String = TripValidator.buildBannerText(context, connection, sectionIndex, 0)
}

/** A section made on foot or by an individual means of transport. */
class WalkSectionItem(connection: Connection, index: Int, progress: LiveData<NavigationProgress>) :
    SectionItem(connection, index, progress) {
    override fun lineStyle(context: Context) = LineStyle(Color.GRAY)

    override fun getTitle(context: Context): String = TripValidator.buildBannerText(context, connection, sectionIndex, 0)
}
