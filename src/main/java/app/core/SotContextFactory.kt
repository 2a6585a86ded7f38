package app.core

/** Makes the context a search from a running trip continues with. */
object SotContextFactory {
    /** The trip's search context [sotCtxt] with the response's shared data [common]. */
    class SearchContext(val common: Any?, val sotCtxt: String?)

    @JvmStatic
    fun create(common: Any?, sotCtxt: String?): SearchContext = SearchContext(common, sotCtxt)
}
