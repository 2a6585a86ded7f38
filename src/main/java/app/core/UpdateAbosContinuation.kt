package app.core

import de.talnolor.notification.registration.PushRegistrationHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PushSync.updateAbos() {
    val abos = PushAboRequests.loadAbos(context)
    val deviceId = PushRegistrationHandler.getInstance().getUserId(context)
    val abosDifferentiatedByTypeResult = PushAboRequests.loadAboDetails(context, deviceId, abos)

    val pushAbos = abosDifferentiatedByTypeResult.pushAbos
    var shouldNotifyAndroidPush = pushAbos.size > 0
    if (!shouldNotifyAndroidPush) {
        // No push abos on the server: only update if there are stored ones
        shouldNotifyAndroidPush = withContext(Dispatchers.IO) {
            // The block runs with the push repository (the PushAboStorage) as its receiver.
            PushRunContinuation { this.abos.hasEntries() }.run() as Boolean
        }
    }
    if (shouldNotifyAndroidPush) updatePushAbos(abos, pushAbos)

    // RSS follows the same rule as push: update when either the server result or local storage has
    // abos.
    val shouldNotifyRss = abosDifferentiatedByTypeResult.rssAbos.size > 0 || RssAboStorage.instance.abos.hasEntries()
    if (shouldNotifyRss) updateRssAbos(abos, abosDifferentiatedByTypeResult.rssAbos)

    // Broken abos are handled only when the detail result reports them; null ends the update here.
    val recoveredBrokenAbos = abosDifferentiatedByTypeResult.brokenAbos ?: return
    handleBrokenAbos(pushAbos, recoveredBrokenAbos)
}
