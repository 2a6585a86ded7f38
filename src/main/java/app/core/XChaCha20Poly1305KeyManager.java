/*
 * Tink key manager for XChaCha20-Poly1305 AEAD keys. It parses and validates serialized keys and
 * builds the AEAD primitive from a key's raw bytes. Its key factory creates fresh random keys.
 * Keys are symmetric, at version 0, and marked as not FIPS compatible.
 */
package app.core;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.internal.KeyTypeManager;
import com.google.crypto.tink.internal.PrimitiveFactory;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.XChaCha20Poly1305Key;
import com.google.crypto.tink.proto.XChaCha20Poly1305KeyFormat;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;
import com.google.crypto.tink.subtle.Random;
import com.google.crypto.tink.subtle.Validators;
import com.google.crypto.tink.subtle.XChaCha20Poly1305;

import java.security.GeneralSecurityException;

public final class XChaCha20Poly1305KeyManager extends KeyTypeManager {
    public XChaCha20Poly1305KeyManager() {
        // This primitive factory is how Tink turns a parsed key message into an Aead over that
        // key's raw bytes.
        super(XChaCha20Poly1305Key.class, new PrimitiveFactory(Aead.class) {
            @Override
            public final Object getPrimitive(MessageLite o) throws GeneralSecurityException {
                XChaCha20Poly1305Key key = (XChaCha20Poly1305Key) o;
                return new XChaCha20Poly1305(key.getKeyValue().toByteArray());
            }
        });
    }

    @Override
    public final MessageLite parseKey(ByteString bytes) throws InvalidProtocolBufferException {
        // Parses with an empty extension registry; malformed bytes raise
        // InvalidProtocolBufferException.
        return XChaCha20Poly1305Key.parseFrom(bytes, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public final String getKeyType() {
        // This type URL is the lookup key that ties stored key data to this manager.
        return "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";
    }

    @Override
    public final int getVersion() {
        return 0;
    }

    @Override
    public final TinkFipsUtil.AlgorithmFipsCompatibility fipsStatus() {
        return TinkFipsUtil.AlgorithmFipsCompatibility.ALGORITHM_NOT_FIPS;
    }

    @Override
    public final KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.SYMMETRIC;
    }

    @Override
    public final void validateKey(MessageLite message) throws GeneralSecurityException {
        XChaCha20Poly1305Key key = (XChaCha20Poly1305Key) message;
        // Rejects a key whose version is above the supported version 0.
        Validators.validateVersion(key.getVersion(), getVersion());
        // Exactly 32 bytes are required, so a 16 or 64 byte key fails here.
        if (key.getKeyValue().size() != 32) {
            throw new GeneralSecurityException("invalid XChaCha20Poly1305Key: incorrect key length");
        }
    }

    @Override
    public final KeyTypeManager.KeyFactory<XChaCha20Poly1305KeyFormat, XChaCha20Poly1305Key> keyFactory() {
        return new KeyTypeManager.KeyFactory(XChaCha20Poly1305KeyFormat.class) {
            // Builds a new key from 32 random bytes
            @Override
            public final MessageLite createKey(MessageLite message) {
                // The format message is not read, so every new key has the same shape.
                XChaCha20Poly1305Key.Builder builder = XChaCha20Poly1305Key.newBuilder();
                // Clearing the version leaves it at 0, which matches getVersion and passes
                // validateKey.
                builder.clearVersion();
                // 32 random bytes give exactly the length validateKey demands.
                byte[] keyBytes = Random.randBytes(32);
                ByteString keyValue = ByteString.copyFrom(keyBytes, 0, keyBytes.length);
                builder.setKeyValue(keyValue);
                return (XChaCha20Poly1305Key) builder.build();
            }

            @Override
            public final MessageLite parseKeyFormat(ByteString bytes) throws InvalidProtocolBufferException {
                // Malformed format bytes raise InvalidProtocolBufferException.
                return XChaCha20Poly1305KeyFormat.parseFrom(bytes, ExtensionRegistryLite.getEmptyRegistry());
            }

            @Override
            public final void validateKeyFormat(MessageLite message) {
            }
        };
    }
}
