package app.core.platform

import android.os.Build

/** Tells the platform of this device: Huawei's by its maker, Android else. */
class PlatformProvider {
    fun getPlatform(): Platform = if ("HUAWEI".equals(Build.MANUFACTURER, ignoreCase = true)) Platform.HUAWEI else Platform.ANDROID

    companion object {
        @JvmStatic
        val current = PlatformProvider()
    }
}
