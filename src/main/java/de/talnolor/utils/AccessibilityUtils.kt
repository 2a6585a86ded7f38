/*
 * Holds static accessibility checks for the app.
 */
package de.talnolor.utils

import android.content.Context
import android.view.accessibility.AccessibilityManager

object AccessibilityUtils {
    /** Whether a screen reader (touch exploration) is on. */
    @JvmStatic
    fun isScreenReaderEnabled(context: Context): Boolean {
        // A missing accessibility service returns false.
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager? ?: return false
        return manager.isEnabled && manager.isTouchExplorationEnabled
    }
}
