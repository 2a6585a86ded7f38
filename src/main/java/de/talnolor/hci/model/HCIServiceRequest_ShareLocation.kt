package de.talnolor.hci.model

/**
 * A request to share a place: what the server does with it ([act]), whether it forwards the
 * result ([frwd]), an optional time and date, the place and the export modes wanted.
 */
class HCIServiceRequest_ShareLocation(
    var act: HCIShareLocationAction? = null,
    var frwd: Boolean? = null,
    var time: String? = null,
    var date: String? = null,
    var loc: HCILocation? = null,
    var modes: List<HCIExportMode>? = null,
)

/** What the server does with a shared place; SRV: the server makes the shared item itself. */
enum class HCIShareLocationAction { SRV }

/** How a shared item is exported: as a link, a text or a calendar entry. */
enum class HCIExportMode { LINK, TEXT, ICS }
