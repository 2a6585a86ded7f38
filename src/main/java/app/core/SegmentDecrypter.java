package app.core;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the AES-GCM segments of one stream written by EncryptingOutputStream. init takes the
 * stream's header, the salt of its key.
 */
public final class SegmentDecrypter {
    private final HkdfParams params;
    private final byte[] associatedData;
    private SecretKeySpec key;

    public SegmentDecrypter(HkdfParams params, byte[] associatedData) {
        this.params = params;
        this.associatedData = associatedData;
    }

    public void init(byte[] header) throws GeneralSecurityException {
        key = params.deriveKey(header, associatedData);
    }

    public byte[] decryptSegment(byte[] ciphertext, int segmentNr, boolean last) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, segmentNonce(segmentNr, last));
        return cipher.doFinal(ciphertext);
    }

    /**
     * A segment's nonce holds its number and whether it is the last one, so segments cannot be
     * reordered and a stream cut at a segment boundary does not decrypt. Each stream has its own
     * key, so the nonces need no random part.
     */
    static GCMParameterSpec segmentNonce(int segmentNr, boolean last) {
        byte[] nonce = ByteBuffer.allocate(12).putInt(segmentNr).put((byte) (last ? 1 : 0)).array();
        return new GCMParameterSpec(128, nonce);
    }
}
