/*
 * Runs the stored block with the PushRepository instance as its receiver and returns the block's
 * result.
 */
package app.core

class PushRunContinuation(
    val block: suspend PushRepository.() -> Any?
) {
    suspend fun run(): Any? {
        return PushRepository.instance.block()
    }
}
