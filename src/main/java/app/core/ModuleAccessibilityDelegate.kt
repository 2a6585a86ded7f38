package app.core

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/** Makes a home module a container for screen readers: they read its parts one by one, not the module as one. */
class ModuleAccessibilityDelegate : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isFocusable = false
        info.isScreenReaderFocusable = false
    }
}
