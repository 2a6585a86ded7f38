package app.core

/** Where the app keeps its push data: the subscriptions in [aboRepository]. */
class PushStorage private constructor() {
    val aboRepository: PushAboRepository = PushAboRepository.getInstance()

    companion object {
        @JvmField
        val instance = PushStorage()
    }
}
