package app.core

import android.content.Context
import android.util.Base64
import de.talnolor.app.MainConfig
import java.security.MessageDigest
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

/**
 * Accepts a host only when the platform's verifier does and one certificate of its chain has a
 * public key whose SHA-256 (Base64) is among the pins of the setting SSL_PINNING_KEYS
 * (comma-separated). With no pins configured, the platform's check alone decides. The context
 * is the caller's; the pins come from the app config.
 */
class SslPinningHostnameVerifier(context: Context) : HostnameVerifier {
    private val pins: Set<String> = MainConfig.instance.getStringList("SSL_PINNING_KEYS", "").toSet()

    override fun verify(hostname: String, session: SSLSession): Boolean {
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) return false
        if (pins.isEmpty()) return true
        val chain = try {
            session.peerCertificates
        } catch (e: SSLPeerUnverifiedException) {
            return false
        }
        val digest = MessageDigest.getInstance("SHA-256")
        return chain.any { pins.contains(Base64.encodeToString(digest.digest(it.publicKey.encoded), Base64.NO_WRAP)) }
    }
}
