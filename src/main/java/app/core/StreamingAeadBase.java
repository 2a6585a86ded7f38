/*
 * Base for segmented streaming ciphers. Subclasses supply segment sizes, the first-segment offset,
 * overhead, key-derivation parameters and a segment decrypter. The two final factory methods wrap
 * a caller's stream in a decrypting or encrypting stream that takes these settings from this
 * object and receives the byte array unchanged.
 */
package app.core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

public abstract class StreamingAeadBase implements StreamingCipher {
    public abstract SegmentDecrypter createSegmentDecrypter(byte[] bytes) throws GeneralSecurityException;

    public abstract int getCiphertextOverhead();

    public abstract int getCiphertextSegmentSize();

    public abstract int getFirstSegmentOffset();

    public abstract HkdfParams getHkdfParams();

    public abstract int getPlaintextSegmentSize();

    @Override
    public final InputStream newDecryptingStream(InputStream inputStream, byte[] bytes) {
        return new DecryptingInputStream(this, inputStream, bytes);
    }

    @Override
    public final OutputStream newEncryptingStream(FileOutputStream outputStream, byte[] bytes) throws IOException, GeneralSecurityException {
        return new EncryptingOutputStream(this, outputStream, bytes);
    }
}
