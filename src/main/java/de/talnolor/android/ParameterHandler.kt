package de.talnolor.android

/** Acts on a set of named parameters handed over at once, such as the ones of an incoming link. */
interface ParameterHandler {
    fun processParameters(parameters: Map<*, *>)

    companion object {
        /** Hands [parameters] to [handler]; lets a posted runnable deliver them. */
        @JvmStatic
        fun processParameters(handler: ParameterHandler, parameters: Map<*, *>) = handler.processParameters(parameters)
    }
}
