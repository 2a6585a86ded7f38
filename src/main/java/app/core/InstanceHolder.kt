/*
 * Holds one lateinit InstanceHolder, and reading it before assignment throws.
 */
package app.core

interface InstanceHolder {
    companion object {
        @JvmStatic
        val instance: InstanceHolder
            get() = Instance.instance
    }

    object Instance {
        lateinit var instance: InstanceHolder
    }
}
