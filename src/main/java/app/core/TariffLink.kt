package app.core

/** A link of a tariff to a shop or booking target. */
class TariffLink(val ref: Reference?) {

    /** What the link points at: how it is served and its content (a URL or request data). */
    class Reference(val type: TariffType?, val content: String?)
}
