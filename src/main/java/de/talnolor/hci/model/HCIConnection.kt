package de.talnolor.hci.model

/** A connection as the HCI interface delivers it. */
class HCIConnection
