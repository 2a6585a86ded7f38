/*
 * Plain JUnit checks of two helpers. CacheStrategy constants must answer every question Glide asks
 * a DiskCacheStrategy exactly as the matching Glide constant does. ExpectedLengthInputStream must
 * fail when its source ends before a stated length, but not when the source is longer.
 */
package app.core

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.IOException

class GlideCopiesTest {
    @Test
    fun cacheStrategiesAnswerGlideAsItsOwnDo() {
        // The flow SDK hands AUTOMATIC to Glide's request options, which then ask it Glide's questions.
        assertSame(CacheStrategy.AUTOMATIC, RequestOptions().diskCacheStrategy(CacheStrategy.AUTOMATIC).diskCacheStrategy)
        val asGlide: DiskCacheStrategy = CacheStrategy.AUTOMATIC
        assertTrue(asGlide.isDataCacheable(DataSource.REMOTE))
        assertTrue(asGlide.isResourceCacheable(false, DataSource.LOCAL, EncodeStrategy.TRANSFORMED))
        val pairs = mapOf(
            CacheStrategy.AUTOMATIC to DiskCacheStrategy.AUTOMATIC,
            CacheStrategy.ALL to DiskCacheStrategy.ALL,
            CacheStrategy.DATA to DiskCacheStrategy.DATA,
            CacheStrategy.NONE to DiskCacheStrategy.NONE,
        )
        // Each pair is compared on every DataSource, every EncodeStrategy and both values of the
        // alternate flag, so no combination goes unchecked.
        for ((copy, glide) in pairs) {
            assertEquals(glide.decodeCachedResource(), copy.decodeCachedResource())
            assertEquals(glide.decodeCachedData(), copy.decodeCachedData())
            for (source in DataSource.values()) {
                assertEquals(glide.isDataCacheable(source), copy.isDataCacheable(source))
                for (encode in EncodeStrategy.values()) for (alternate in listOf(true, false)) {
                    assertEquals(glide.isResourceCacheable(alternate, source, encode), copy.isResourceCacheable(alternate, source, encode))
                }
            }
        }
    }

    @Test
    fun aStreamEndingBeforeItsLengthFails() {
        // The source holds 4 bytes while 10 are expected.
        val stream = ExpectedLengthInputStream(ByteArrayInputStream(ByteArray(4)), 10)
        assertEquals(0, stream.read())
        // A request for 8 bytes returns only the 3 that are left after the single-byte read.
        assertEquals(3, stream.read(ByteArray(8)))
        // available reports the bytes still expected, 10 − 4 = 6, although the source is already
        // empty.
        assertEquals(6, stream.available())
        // The source ends after 4 of 10 bytes, so this read fails with both counts in the message.
        val thrown = assertThrows(IOException::class.java) { stream.read() }
        assertEquals("Failed to read all expected data, expected: 10, but read: 4", thrown.message)
        // Once the length is reached, the end of the stream is no error.
        val longer = ExpectedLengthInputStream(ByteArrayInputStream(ByteArray(6)), 4)
        // The source holds 6 bytes and 4 are expected: all 6 are returned, and the end of the
        // stream then reads as -1 without an error.
        assertEquals(6, longer.read(ByteArray(8), 0, 8))
        assertEquals(-1, longer.read())
    }
}
