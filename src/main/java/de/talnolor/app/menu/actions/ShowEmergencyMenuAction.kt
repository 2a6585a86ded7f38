package de.talnolor.app.menu.actions

import android.content.Context

/** The emergency menu action; [ContextProvider] gives the context it opens in. */
object ShowEmergencyMenuAction {
    fun interface ContextProvider {
        fun getContext(): Context
    }
}
