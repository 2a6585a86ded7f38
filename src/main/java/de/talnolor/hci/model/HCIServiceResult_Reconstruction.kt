package de.talnolor.hci.model

/** The result of a connection reconstruction: the timetable period and the rebuilt connections. */
class HCIServiceResult_Reconstruction(
    var fpB: String? = null,
    var fpE: String? = null,
    var outConL: List<HCIConnection> = emptyList(),
    var common: Any? = null,
    var outGlobMsgL: List<Any> = emptyList(),
)
