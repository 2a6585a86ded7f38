package app.core

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

/** A home-screen module that needs the screen's fragment manager and view lifecycle once its view exists. */
interface AttachableModuleView {
    fun attach(fragmentManager: FragmentManager, lifecycleOwner: LifecycleOwner)
}
