package app.core

/** What the push service can do for the app's data. */
class PushRepository private constructor() : PushAboStorage {
    /** The subscriptions kept on the device ([PushAboRepository]). */
    override val abos: Map<String, PushAbo> get() = PushAboRepository.getInstance().store


    /**
     * Whether a push subscription can be offered for the connection: the push server finds a
     * connection again only by its reconstruction key, so one without a key (or no connection) has
     * none.
     */
    fun supportsPush(connection: Connection?): Boolean =
        connection != null && connection.sectionCount > 0 && !connection.reconstructionKey.isNullOrEmpty()

    companion object {
        @JvmField
        val instance = PushRepository()

        @JvmStatic
        fun getInstance(): PushRepository = instance
    }
}
