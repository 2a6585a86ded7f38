/*
 * Checks the app's own Tink-style AEAD key managers, a streaming AEAD base class and a keyset
 * reader. For AES-EAX and XChaCha20-Poly1305, keys are created from a format, serialized, parsed
 * back and validated, and the resulting primitive must decrypt what it encrypted; bad formats and
 * keys must throw GeneralSecurityException. A small StreamingAeadBase subclass fixes the segment
 * sizes, so the exact ciphertext length, the associated-data check and cut-off ciphertexts can be
 * tested. KeysetHolder reads a hex keyset from named or default shared preferences and reports
 * missing or malformed entries with distinct exceptions.
 */
package app.core

import android.content.Context
import android.preference.PreferenceManager
import com.google.crypto.tink.Aead
import com.google.crypto.tink.proto.AesEaxKey
import com.google.crypto.tink.proto.AesEaxKeyFormat
import com.google.crypto.tink.proto.AesEaxParams
import com.google.crypto.tink.proto.XChaCha20Poly1305Key
import com.google.crypto.tink.proto.XChaCha20Poly1305KeyFormat
import com.google.crypto.tink.shaded.protobuf.ByteString
import java.io.CharConversionException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TinkCopiesTest {
    /**
     * Gives each test fresh files that are deleted afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * 200 bytes is 3 × 64 + 8, so the streaming tests get three full segments and a short last
     * one; the values wrap to negative bytes after 127.
     */
    private val plaintext = ByteArray(200) { it.toByte() }
    private val ad = "ad".toByteArray()

    private fun aesEaxFormat(keySize: Int, ivSize: Int): AesEaxKeyFormat =
        AesEaxKeyFormat.newBuilder().setKeySize(keySize).setParams(AesEaxParams.newBuilder().setIvSize(ivSize)).build()

    /**
     * Builds a key directly, bypassing the factory, so that each reject case below can set the
     * version, key length and IV size freely.
     */
    private fun aesEaxKey(version: Int, keySize: Int, ivSize: Int): AesEaxKey = AesEaxKey.newBuilder()
        .setVersion(version).setKeyValue(ByteString.copyFrom(ByteArray(keySize)))
        .setParams(AesEaxParams.newBuilder().setIvSize(ivSize)).build()

    private fun assertRoundTrip(aead: Aead) {
        // Decrypting with the same associated data must give back the exact plaintext.
        assertArrayEquals(plaintext, aead.decrypt(aead.encrypt(plaintext, ad), ad))
    }

    @Test
    fun keyManagersCreateKeysTheyAcceptWhosePrimitivesEncrypt() {
        val aesEax = AesEaxKeyManager()
        val format = aesEaxFormat(32, 16)
        // A 32-byte key with a 16-byte IV is a format the factory accepts; the reject test shows
        // that it throws otherwise.
        aesEax.keyFactory().validateKeyFormat(format)
        val aesEaxKey = aesEax.keyFactory().createKey(format)
        assertEquals(32, aesEaxKey.keyValue.size())
        assertEquals(16, aesEaxKey.params.ivSize)
        // A stored key is parsed back and checked before its primitive is made.
        val storedAesEaxKey = aesEax.parseKey(aesEaxKey.toByteString())
        aesEax.validateKey(storedAesEaxKey)
        assertRoundTrip(aesEax.getPrimitive(storedAesEaxKey, Aead::class.java))

        val xChaCha = XChaCha20Poly1305KeyManager()
        // The default format carries no settings, yet the key still comes out at 32 bytes.
        val xChaChaKey = xChaCha.keyFactory().createKey(XChaCha20Poly1305KeyFormat.getDefaultInstance())
        assertEquals(32, xChaChaKey.keyValue.size())
        val storedXChaChaKey = xChaCha.parseKey(xChaChaKey.toByteString())
        xChaCha.validateKey(storedXChaChaKey)
        assertRoundTrip(xChaCha.getPrimitive<Aead>(storedXChaChaKey, Aead::class.java) as Aead)
    }

    @Test
    fun keyManagersRejectBadFormatsAndKeys() {
        val aesEax = AesEaxKeyManager()
        val factory = aesEax.keyFactory()
        // Key size 20 is rejected in the format, and IV size 8 on the next line.
        assertThrows(GeneralSecurityException::class.java) { factory.validateKeyFormat(aesEaxFormat(20, 16)) }
        assertThrows(GeneralSecurityException::class.java) { factory.validateKeyFormat(aesEaxFormat(16, 8)) }
        // Each case changes one of version, key length or IV size away from 0, 16 and 12: version
        // 1, then a 20-byte key, then an 8-byte IV.
        assertThrows(GeneralSecurityException::class.java) { aesEax.validateKey(aesEaxKey(1, 16, 12)) }
        assertThrows(GeneralSecurityException::class.java) { aesEax.validateKey(aesEaxKey(0, 20, 12)) }
        assertThrows(GeneralSecurityException::class.java) { aesEax.validateKey(aesEaxKey(0, 16, 8)) }

        val xChaCha = XChaCha20Poly1305KeyManager()
        fun xChaChaKey(version: Int, keySize: Int) = XChaCha20Poly1305Key.newBuilder()
            .setVersion(version).setKeyValue(ByteString.copyFrom(ByteArray(keySize))).build()
        // A version of 1 and a 16-byte key are each rejected on their own.
        assertThrows(GeneralSecurityException::class.java) { xChaCha.validateKey(xChaChaKey(1, 32)) }
        assertThrows(GeneralSecurityException::class.java) { xChaCha.validateKey(xChaChaKey(0, 16)) }
    }

    /** Segments of 64 plaintext bytes, a 32-byte salt as header, keys derived by HKDF-SHA256. */
    private class TestStreamingAead : StreamingAeadBase() {
        /**
         * The params are made once, so every call of getHkdfParams returns the same object.
         */
        private val params = HkdfParams("HMACSHA256", ByteArray(32) { 7 }, 16)

        /**
         * The decrypter gets the same params as the encrypter, plus the header bytes read from the
         * start of the stream.
         */
        override fun createSegmentDecrypter(bytes: ByteArray) = SegmentDecrypter(getHkdfParams(), bytes)
        override fun getCiphertextOverhead() = 16
        /**
         * 80 bytes per ciphertext segment is 64 plaintext bytes plus the 16-byte overhead.
         */
        override fun getCiphertextSegmentSize() = 80
        override fun getFirstSegmentOffset() = 32
        override fun getHkdfParams() = params
        override fun getPlaintextSegmentSize() = 64
    }

    private fun encryptToFile(): File {
        val file = folder.newFile()
        // Closing the stream through `use` is what writes the final, short segment; without it the
        // file would end after the full segments.
        TestStreamingAead().newEncryptingStream(FileOutputStream(file), ad).use { it.write(plaintext) }
        return file
    }

    private fun decrypt(ciphertext: ByteArray, ad: ByteArray) =
        TestStreamingAead().newDecryptingStream(ciphertext.inputStream(), ad).use { it.readBytes() }

    @Test
    fun streamingAeadEncryptsAndDecryptsInSegments() {
        val file = encryptToFile()

        // Header, three full segments and a last one of 8 bytes, each with its 16-byte tag.
        assertEquals(32L + 3 * 80 + 8 + 16, file.length())
        val decrypted = TestStreamingAead().newDecryptingStream(FileInputStream(file), ad).use { it.readBytes() }
        assertArrayEquals(plaintext, decrypted)
    }

    @Test
    fun streamingAeadRejectsOtherAssociatedDataAndCutCiphertext() {
        val ciphertext = encryptToFile().readBytes()

        // Changing only the associated data must already make decryption fail.
        assertThrows(IOException::class.java) { decrypt(ciphertext, "other".toByteArray()) }
        // Cut after the third segment: that segment was not written as the last one.
        assertThrows(IOException::class.java) { decrypt(ciphertext.copyOf(32 + 3 * 80), ad) }
        // 10 bytes is shorter than the 32-byte header itself.
        assertThrows(IOException::class.java) { decrypt(ciphertext.copyOf(10), ad) }
    }

    @Test
    fun keysetHolderReadsTheHexKeysetFromNamedOrDefaultPreferences() {
        val context = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the values are there before KeysetHolder reads them.
        context.getSharedPreferences("keys", Context.MODE_PRIVATE).edit().putString("keyset", "00ff10").commit()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("keyset", "abcd").commit()

        // A named file is read from its own preferences: "00ff10" gives 0, -1 (0xff as a signed
        // byte) and 16. With a null file name the default preferences are used instead, giving
        // 0xab and 0xcd.
        assertArrayEquals(byteArrayOf(0, -1, 16), KeysetHolder(context, "keyset", "keys").readKeyset())
        assertArrayEquals(byteArrayOf(0xab.toByte(), 0xcd.toByte()), KeysetHolder(context, "keyset", null).readKeyset())
    }

    @Test
    fun keysetHolderRejectsMissingOrInvalidKeysets() {
        val context = RuntimeEnvironment.getApplication()
        context.getSharedPreferences("keys", Context.MODE_PRIVATE).edit()
            .putString("odd", "abc").putString("nothex", "zz").putInt("number", 1).commit()

        // A key that is not there at all is reported as a missing file.
        assertThrows(FileNotFoundException::class.java) { KeysetHolder(context, "missing", "keys").readKeyset() }
        // An odd-length string, non-hex text and a non-string value are each rejected as a bad
        // conversion.
        for (name in listOf("odd", "nothex", "number")) {
            assertThrows(CharConversionException::class.java) { KeysetHolder(context, name, "keys").readKeyset() }
        }
        // A null key name is refused when the holder is constructed, before anything is read.
        assertThrows(IllegalArgumentException::class.java) { KeysetHolder(context, null, "keys") }
    }
}
