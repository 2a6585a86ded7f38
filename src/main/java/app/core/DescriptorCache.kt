/*
 * Stores one lazily computed value per serial descriptor in a concurrent two-level map, always
 * under ElementNames.indexKey. get returns null until getOrPut has stored a value.
 */
package app.core

import kotlinx.serialization.descriptors.SerialDescriptor
import java.util.concurrent.ConcurrentHashMap

class DescriptorCache {
    @JvmField
    val map = ConcurrentHashMap<SerialDescriptor, MutableMap<Key<*>, Any>>(1)

    class Key<T>

    fun get(descriptor: SerialDescriptor): Any? = map[descriptor]?.get(ElementNames.indexKey)

    fun getOrPut(descriptor: SerialDescriptor, defaultValue: () -> Any): Any {
        get(descriptor)?.let { return it }

        val value = defaultValue()
        // The inner map for a descriptor is created on its first store.
        val entries = map[descriptor] ?: ConcurrentHashMap<Key<*>, Any>(1).also { map[descriptor] = it }
        entries[ElementNames.indexKey] = value
        return value
    }

}
