package app.core.app

import android.content.Context
import de.talnolor.app.MainConfig

/** What hosts the map screens: the app's context, which a screen uses before it is attached. */
open class ScreenHost(val context: Context = MainConfig.instance.context)
