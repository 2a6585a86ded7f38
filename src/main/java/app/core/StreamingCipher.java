/*
 * Two wrapping calls: reads through the returned input stream decrypt, and writes through the
 * returned output stream encrypt.
 */
package app.core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/** Encrypts and decrypts whole streams, bound to associated data. */
public interface StreamingCipher {
    InputStream newDecryptingStream(InputStream inputStream, byte[] associatedData) throws IOException, GeneralSecurityException;

    /**
     * Unlike the decrypting side, this takes only a file output stream, not any output stream.
     */
    OutputStream newEncryptingStream(FileOutputStream outputStream, byte[] associatedData) throws IOException, GeneralSecurityException;
}
