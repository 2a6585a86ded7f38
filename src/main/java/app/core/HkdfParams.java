package app.core;

import com.google.crypto.tink.subtle.Hkdf;

import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

/**
 * Key derivation of a streaming AEAD: each stream's AES key is derived by HKDF from the input key
 * material, the stream's random salt (its header) and the associated data.
 */
public final class HkdfParams {
    private final String macAlgorithm;
    private final byte[] keyMaterial;
    private final int keySize;

    /** macAlgorithm is an HMAC name such as "HMACSHA256"; keySize is the AES key size in bytes. */
    public HkdfParams(String macAlgorithm, byte[] keyMaterial, int keySize) {
        this.macAlgorithm = macAlgorithm;
        this.keyMaterial = keyMaterial.clone();
        this.keySize = keySize;
    }

    SecretKeySpec deriveKey(byte[] salt, byte[] associatedData) throws GeneralSecurityException {
        return new SecretKeySpec(Hkdf.computeHkdf(macAlgorithm, keyMaterial, salt, associatedData, keySize), "AES");
    }
}
