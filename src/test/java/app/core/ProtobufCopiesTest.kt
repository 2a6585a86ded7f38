package app.core

import com.google.protobuf.Empty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProtobufCopiesTest {
    private fun info(info: String) = MessageInfoImpl(Empty.getDefaultInstance(), info, arrayOf())

    @Test
    fun messageInfoTellsProto2FromProto3ByTheFirstFlagBit() {
        // Bit 1 alone: proto2. isProto2 read bit 2 (message set wire format) and said false here.
        val proto2 = info("\u0001\u0000")
        assertEquals(1, proto2.syntax)
        assertTrue(proto2.isProto2)

        // Bit 2 alone: message set wire format, not proto2.
        val proto3 = info("\u0002\u0000")
        assertEquals(2, proto3.syntax)
        assertFalse(proto3.isProto2)
    }

    @Test
    fun messageInfoReadsFlagsSpreadOverSeveralChars() {
        // Chars from 0xD800 up give their low 13 bits, lowest group first, until a char below 0xD800.
        val info = info("\uE001\uE002\u0003")

        assertEquals(1 or (2 shl 13) or (3 shl 26), info.flags)
        assertTrue(info.isProto2)
    }
}
