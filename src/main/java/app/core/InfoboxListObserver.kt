package app.core

/** The info box list's observer: kind 6 of [TariffListObserver]. */
typealias InfoboxListObserver = TariffListObserver
