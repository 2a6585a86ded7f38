package app.core

import de.talnolor.data.rss.RssChannel
import de.talnolor.tracking.Webbug

import kotlin.jvm.internal.Lambda

/** Stores the chosen RSS channel, tracks the optional event and then requests the needed permissions. */
class RssChannelCallback(val viewModel: RssViewModel, val fragment: RssFragment): Lambda<Unit>(2),
    BinaryFunction<RssChannel, String?, Unit> {
    override fun invoke(channel: RssChannel, trackingEvent: String?) {
        // The channel is stored before tracking and before the permission request starts.
        viewModel.selectedChannel.value = channel
        // A null event skips tracking.
        trackingEvent?.let { Webbug.trackEvent(it) }
        PermissionHelper.requestPermissions(fragment.requireContext(),fragment.viewLifecycleOwner,fragment.permissionsRequest)
    }

}
