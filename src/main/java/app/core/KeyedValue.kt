package app.core

/** A value with the key it was kept under (EntryToPairMapper makes one of a map entry). */
data class KeyedValue<K, V>(val key: K, val value: V)
