package app.core;

import com.google.crypto.tink.subtle.Random;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes a random salt of getFirstSegmentOffset() bytes as header, then the plaintext in AES-GCM
 * segments of getPlaintextSegmentSize() bytes under the key derived from the salt and the
 * associated data. The last segment, possibly empty, is written on close.
 */
public final class EncryptingOutputStream extends OutputStream {
    private final FileOutputStream out;
    private final SecretKeySpec key;
    private final byte[] segment;
    private int length;
    private int segmentNr;
    private boolean closed;

    public EncryptingOutputStream(StreamingAeadBase aead, FileOutputStream out, byte[] associatedData) throws IOException, GeneralSecurityException {
        this.out = out;
        byte[] salt = Random.randBytes(aead.getFirstSegmentOffset());
        this.key = aead.getHkdfParams().deriveKey(salt, associatedData);
        this.segment = new byte[aead.getPlaintextSegmentSize()];
        out.write(salt);
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
        while (len > 0) {
            // A full segment is written once more plaintext follows, so that close writes the last.
            if (length == segment.length) {
                writeSegment(false);
            }
            int n = Math.min(len, segment.length - length);
            System.arraycopy(b, off, segment, length, n);
            length += n;
            off += n;
            len -= n;
        }
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            writeSegment(true);
        } finally {
            out.close();
        }
    }

    private void writeSegment(boolean last) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, SegmentDecrypter.segmentNonce(segmentNr, last));
            out.write(cipher.doFinal(segment, 0, length));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        segmentNr++;
        length = 0;
    }
}
