package app.core

import de.talnolor.app.MainConfig

/** The live map of the vehicles and their delays: the web page at the LIVEMAP_URL setting. */
class LiveMapScreen : WebContentScreen() {
    val screenNavigation: TariffArgs get() = provideTalnolorViewNavigation()

    override val url: String? get() = MainConfig.instance.get<String?>("LIVEMAP_URL", null)?.let { UrlResolver.resolve(this, it) }
}
