package app.core

/** How a tariff link is served: on a web page, or through the XBook booking interface. */
enum class TariffType { TARIFF_WITH_WEB, TARIFF_XBOOK }
