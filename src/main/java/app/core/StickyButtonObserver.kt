package app.core

/** The sticky tariff bar button's observer: kind 6 of [TariffListButtonObserver]. */
typealias StickyButtonObserver = TariffListButtonObserver
