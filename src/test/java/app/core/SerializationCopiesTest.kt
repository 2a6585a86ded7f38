/*
 * Checks the app's own serializers and descriptors against kotlinx.serialization's Json. The
 * serializers are round-tripped through Json for a quoted string, a list with a null, and short
 * and int arrays. The descriptor tests compare serial names, nullability, kinds and element
 * lookups for the nullable, map and class descriptors. Another test checks that DescriptorCache
 * keeps the first value computed for a descriptor. The last test checks that bad element lookups
 * on a map descriptor throw.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.elementDescriptors
import kotlinx.serialization.descriptors.elementNames
import kotlinx.serialization.json.Json
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SerializationCopiesTest {
    @Test
    fun serializersWriteAndReadBack() {
        // Json escapes the inner quote, and decoding turns the escape back into a plain quote.
        assertEquals("\"a\\\"b\"", Json.encodeToString(StringSerializer, "a\"b"))
        assertEquals("a\"b", Json.decodeFromString(StringSerializer, "\"a\\\"b\""))

        val currencies = ListSerializer(NullableSerializer(StringSerializer))
        // NullableSerializer writes the missing currency as a JSON null and reads it back as null.
        assertEquals("[\"EUR\",null]", Json.encodeToString(currencies, listOf("EUR", null)))
        assertEquals(listOf("EUR", null), Json.decodeFromString(currencies, "[\"EUR\",null]"))

        // Three values make the builders grow twice from the empty array.
        val shorts = shortArrayOf(-1, 0, Short.MAX_VALUE)
        assertEquals("[-1,0,32767]", Json.encodeToString(ShortArraySerializer, shorts))
        assertArrayEquals(shorts, Json.decodeFromString(ShortArraySerializer, "[-1,0,32767]"))

        val ints = intArrayOf(1, -2, Int.MAX_VALUE)
        // IntArraySerializer encodes an IntStorage wrapper and decodes into one, so the check
        // reads the decoded storage.
        assertEquals("[1,-2,2147483647]", Json.encodeToString(IntArraySerializer, IntStorage(ints)))
        assertArrayEquals(ints, Json.decodeFromString(IntArraySerializer, "[1,-2,2147483647]").storage)
    }

    @Test
    fun descriptorsDescribeWhatTheyWrap() {
        val nullable = NullableSerializer(StringSerializer).descriptor
        // The nullable descriptor takes the wrapped serial name plus "?".
        assertEquals("kotlin.String?", nullable.serialName)
        assertTrue(nullable.isNullable)
        // It equals a descriptor wrapped around the library's own String descriptor, so equality
        // depends on what is wrapped, not on the instance.
        assertEquals(NullableSerialDescriptor(String.serializer().descriptor), nullable)
        // A nullable map descriptor is expected to report the element names "0" and "1".
        assertEquals(setOf("0", "1"), NullableSerialDescriptor(MapSerialDescriptor(nullable, nullable, 1)).serialNames)

        val keys = StringSerializer.descriptor
        val values = ShortArraySerializer.descriptor
        assertEquals("kotlin.ShortArray", values.serialName)
        val linked = MapSerialDescriptor(keys, values, 1)
        // The third argument picks the name: 1 gives LinkedHashMap, while 0 on the next line gives
        // HashMap.
        assertEquals("kotlin.collections.LinkedHashMap", linked.serialName)
        assertEquals("kotlin.collections.HashMap", MapSerialDescriptor(keys, values, 0).serialName)
        assertEquals(StructureKind.MAP, linked.kind)
        // Elements alternate key and value, so even indices give the key descriptor and odd ones
        // the value descriptor.
        assertEquals(listOf(keys, values, keys, values), (0..3).map { linked.getElementDescriptor(it) })
        // The element name "3" is parsed as the number 3.
        assertEquals(3, linked.getElementIndex("3"))

        @Suppress("UNCHECKED_CAST")
        val subclasses = arrayOf(StringSerializer, ShortArraySerializer, StringSerializer) as Array<KSerializer<Any>>
        // Three subclass serializers are given, and String appears twice.
        val sealed = buildClassSerialDescriptor("Price", builderAction = CompositeSerialDescriptorBuilder(subclasses))
        // The repeated String is added once, and names keep first-seen order with one descriptor
        // per name.
        assertEquals(listOf("kotlin.String", "kotlin.ShortArray"), sealed.elementNames.toList())
        assertEquals(listOf(keys, values), sealed.elementDescriptors.toList())
    }

    @Test
    fun descriptorCacheComputesOncePerDescriptor() {
        val cache = DescriptorCache()
        val descriptor = StringSerializer.descriptor
        assertNull(cache.get(descriptor))
        assertEquals(1, cache.getOrPut(descriptor) { 1 })
        // The second lambda is never used, because a value is already stored for this descriptor.
        assertEquals(1, cache.getOrPut(descriptor) { 2 })
        assertEquals(1, cache.get(descriptor))
        assertNull(cache.get(ShortArraySerializer.descriptor))
    }

    @Test
    fun mapDescriptorRejectsBadElementLookups() {
        val map = MapSerialDescriptor(StringSerializer.descriptor, StringSerializer.descriptor, 1)
        // A name that is not a number is rejected with IllegalArgumentException, and so is a
        // negative index.
        assertThrows(IllegalArgumentException::class.java) { map.getElementIndex("key") }
        assertThrows(IllegalArgumentException::class.java) { map.getElementDescriptor(-1) }
    }
}
