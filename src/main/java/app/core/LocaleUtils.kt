package app.core

import org.greenrobot.eventbus.EventBus

/** The campaigns SDK's event bus (the default EventBus), under the name its files use. */
object LocaleUtils {
    @JvmStatic
    fun getDefault(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun getCurrent(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun current(): EventBus = EventBus.getDefault()
}
