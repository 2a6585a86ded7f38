/*
 * Wraps a stream whose length is known in advance and counts the bytes each read returns. A
 * premature end of stream becomes an IOException. Every read path passes its result through
 * updateCount.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExpectedLengthInputStream extends FilterInputStream {
    public final long expectedLength;
    public int bytesRead;

    public ExpectedLengthInputStream(@NonNull InputStream inputStream, long expectedLength) {
        super(inputStream);
        this.expectedLength = expectedLength;
    }

    /**
     * n is a byte count, or -1 at end of stream. For example, with 10 expected and 7 counted, a
     * later -1 throws an exception naming 10 and 7; once 10 or more are counted, -1 passes
     * through.
     */
    public final void updateCount(int n) throws IOException {
        if (n >= 0) {
            this.bytesRead += n;
        } else if (this.expectedLength - ((long) this.bytesRead) > 0) {
            throw new IOException(MiscUtilsKt.newStringBuilder("Failed to read all expected data, expected: ").append(this.expectedLength).append(", but read: ").append(this.bytesRead).toString());
        }
    }

    @Override
    public final synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and what the wrapped stream reports; for
        // example, 100 expected, 40 read and 5 available gives 60.
        return (int) Math.max(this.expectedLength - ((long) this.bytesRead), (long) this.in.available());
    }

    @Override
    public final synchronized int read() throws IOException {
        int read = super.read();
        updateCount(read >= 0 ? 1 : -1);
        return read;
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public final synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        updateCount(read);
        return read;
    }
}
