/*
 * Maps navigation progress to the owner section's line background color, or to null once
 * navigation is past that section.
 */
package app.core

import android.content.Context
import androidx.arch.core.util.Function

class LineColorFunction(val owner: SectionItem, context: Context) : Function<Any, Any> {
    private val context: Context

    init {
        this.context = context
    }

    override fun apply(input: Any?): Any? {
        val progress = input as NavigationProgress?
        val backgroundColor: Number =
            owner.lineStyle(context).lineBackgroundColor
        val color = backgroundColor.toInt()
        // Example: started at section 3 with owner index 2 gives null; section 2, or not started,
        // gives the color.
        return if (progress != null && progress.started && progress.currentSection > owner.currentSectionIndex()) null else color
    }
}
