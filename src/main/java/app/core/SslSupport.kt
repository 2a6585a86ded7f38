package app.core

import android.content.Context
import com.google.android.gms.security.ProviderInstaller

/** Brings the device's security provider up to date before TLS connections, where Play services can. */
object SslSupport {
    @JvmStatic
    fun prepare(context: Context) {
        try {
            ProviderInstaller.installIfNeeded(context)
        } catch (e: Exception) {
            // without Play services the platform provider stays
        }
    }
}
