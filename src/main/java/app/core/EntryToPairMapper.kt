/*
 * Converts a string-keyed map entry into a KeyedValue with a parsed key.
 */
package app.core

object EntryToPairMapper : Function1<Map.Entry<*, *>, KeyedValue<*, *>> {
    override fun invoke(entry: Map.Entry<*, *>): KeyedValue<*, *> {
        return KeyedValue(EnumSerializers.parse(entry.key as String), entry.value)
    }
}
