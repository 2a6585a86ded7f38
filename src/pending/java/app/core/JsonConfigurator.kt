package app.core

import app.core.v71

/**
 * Holds no state, so one shared instance serves every call.
 */
object JsonConfigurator : (v71) -> Unit {
    override fun invoke(builder: v71) {
        builder.c = true
    }
}
