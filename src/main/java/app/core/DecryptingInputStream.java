/*
 * Plaintext comes from a buffer holding one decrypted segment. When it is used up, readSegment
 * refills it, reading the header first to set up the decrypter. Segments are numbered from 0, and
 * the decrypter is told which one is last.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Reads what EncryptingOutputStream wrote: the header on the first read, then one segment of
 * getCiphertextSegmentSize() bytes at a time, decrypted by the StreamingAeadBase's segment
 * decrypter. A segment that does not decrypt fails the read with an IOException.
 */
public final class DecryptingInputStream extends InputStream {
    private final StreamingAeadBase aead;
    private final PushbackInputStream in;
    private final byte[] associatedData;
    private SegmentDecrypter decrypter;
    private byte[] plaintext = new byte[0];
    private int position;
    private int segmentNr;
    private boolean lastSegmentRead;

    public DecryptingInputStream(StreamingAeadBase aead, InputStream in, byte[] associatedData) {
        this.aead = aead;
        this.in = new PushbackInputStream(in, 1);
        this.associatedData = associatedData;
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        // Masks to 0..255 so a byte 0xFF is not taken for end of stream (-1).
        return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        // A loop, not an if: a segment can decrypt to zero bytes, so segments are read until there
        // is data or the end.
        while (position == plaintext.length) {
            if (lastSegmentRead) {
                return -1;
            }
            readSegment();
        }
        // At most what is left of the current segment, so a read may return fewer than len bytes
        // before the end.
        int n = Math.min(len, plaintext.length - position);
        System.arraycopy(plaintext, position, b, off, n);
        position += n;
        return n;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    private void readSegment() throws IOException {
        try {
            if (decrypter == null) {
                byte[] header = readUpTo(aead.getFirstSegmentOffset());
                // readUpTo stops short only at end of stream, so a short header means the input
                // ended.
                if (header.length < aead.getFirstSegmentOffset()) {
                    throw new IOException("ciphertext too short for its header");
                }
                decrypter = aead.createSegmentDecrypter(associatedData);
                decrypter.init(header);
            }
            byte[] ciphertext = readUpTo(aead.getCiphertextSegmentSize());
            // Peeks one byte to learn whether this segment is the last. The byte is pushed back
            // for the next segment, which the one-byte pushback buffer allows.
            int next = in.read();
            lastSegmentRead = next == -1;
            if (!lastSegmentRead) {
                in.unread(next);
            }
            // The number and last flag go in with the ciphertext, so segments must be decrypted in
            // stream order.
            plaintext = decrypter.decryptSegment(ciphertext, segmentNr, lastSegmentRead);
            position = 0;
            segmentNr++;
        } catch (GeneralSecurityException e) {
            throw new IOException("segment " + segmentNr + " does not decrypt", e);
        }
    }

    private byte[] readUpTo(int size) throws IOException {
        byte[] bytes = new byte[size];
        int read = 0;
        while (read < size) {
            int n = in.read(bytes, read, size - read);
            if (n == -1) {
                return Arrays.copyOf(bytes, read);
            }
            read += n;
        }
        return bytes;
    }
}
