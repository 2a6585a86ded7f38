package app.core

/** How an external link's content is served: the tariff link kinds (a link's reference has the same type and content). */
typealias ExternalLinkContentType = TariffType
