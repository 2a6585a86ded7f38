package de.talnolor.hci.model

/** An HCI response: one frame per requested service. */
class HCIResult(
    var svcResL: List<HCIServiceResultFrame> = emptyList(),
)
