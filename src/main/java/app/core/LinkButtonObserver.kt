package app.core

/** The link button's observer: kind 5 of [TariffListButtonObserver]. */
typealias LinkButtonObserver = TariffListButtonObserver
