/*
 * Key-value descriptor for maps whose serial name depends on kind: 1 gives the LinkedHashMap name,
 * and any other value gives the HashMap name.
 */
package app.core

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor

@OptIn(ExperimentalSerializationApi::class)
class MapSerialDescriptor(
    keyDesc: SerialDescriptor,
    valueDesc: SerialDescriptor,
    kind: Int
) : KeyValueSerialDescriptor(if (kind == 1) "kotlin.collections.LinkedHashMap" else "kotlin.collections.HashMap", keyDesc, valueDesc)
