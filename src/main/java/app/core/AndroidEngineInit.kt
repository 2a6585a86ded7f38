/*
 * Sets the Android HTTP engine's request config from the shared application context, and leaves
 * the config unchanged while no context is set.
 */
package app.core

import io.ktor.client.engine.android.AndroidEngineConfig

val AndroidEngineInit: AndroidEngineConfig.() -> Unit = {
    HttpClientSetup.appContext?.let { this.requestConfig = EngineContextConfig(it) }
}
