/*
 * Builds an event from the source and hands it to callback only when it is non-null.
 */
package app.core

import android.content.Context

suspend fun buildAsync(
        source: HaconCameraEventSource,
        context: Context,
        callback: Function1<HaconCameraEvent, Unit>
) {
    val event = source.build(context)
    if (event != null) {
        callback.invoke(event)
    }
}
