package de.talnolor.hci.model

/** One service answer of an HCI response: the service method and its result. */
class HCIServiceResultFrame(
    var meth: String? = null,
    var res: Any? = null,
)
