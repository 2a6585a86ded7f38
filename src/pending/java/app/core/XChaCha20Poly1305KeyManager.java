package app.core;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

/**
 * Key manager for XChaCha20-Poly1305 AEAD keys: parses, validates and creates 32-byte symmetric
 * keys.
 */
public final class XChaCha20Poly1305KeyManager extends KeyManagerBase {
    public XChaCha20Poly1305KeyManager() {
        super(ChaChaKey.class, new KeyManagerBase.PrimitiveFactory(AeadPrimitive.class) {
            @Override
            public final Object getPrimitive(Object o) throws InvalidKeyException {
                ChaChaKey key = (ChaChaKey) o;
                // No length check here; validateKey is where the 32-byte rule is enforced.
                return new XChaChaAead(key.getKeyValue().toBytes());
            }
        });
    }

    @Override
    public final ProtoMessage parseKey(ByteSequence bytes) {
        return ChaChaKey.parseFrom(bytes, ProtoExtensions.empty());
    }

    @Override
    public final String getKeyType() {
        // This type URL ties keys in a keyset to this manager; changing it stops existing keys
        // from matching.
        return "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";
    }

    @Override
    public final KeyDataProto.MaterialType keyMaterialType() {
        return KeyDataProto.MaterialType.SYMMETRIC;
    }

    @Override
    public final void validateKey(ProtoMessage message) throws GeneralSecurityException {
        ChaChaKey key = (ChaChaKey) message;
        KeyValidators.validateVersion(key.getVersion());
        // XChaCha20-Poly1305 uses a 256-bit key, so any other length is rejected.
        if (key.getKeyValue().size() != 32) {
            throw new GeneralSecurityException("invalid XChaCha20Poly1305Key: incorrect key length");
        }
    }

    @Override
    public final KeyManagerBase.KeyCreator<ChaChaKeyFormat, ChaChaKey> keyCreator() {
        return new KeyManagerBase.KeyCreator(ChaChaKeyFormat.class) {
            // Builds a new key from 32 random bytes
            @Override
            public final Object createKey(ProtoMessage message) {
                ProtoMessageBase.Builder builder = ChaChaKey.newBuilder();
                // copyOnWrite comes before each setter so the builder edits its own instance.
                builder.copyOnWrite();
                ChaChaKey.resetVersion((ChaChaKey) builder.instance);
                byte[] keyBytes = RandomBytes.generate(32);
                ByteSequence keyValue = ByteSequence.copyFrom(0, keyBytes.length, keyBytes);
                builder.copyOnWrite();
                ChaChaKey.setKeyValue((ChaChaKey) builder.instance, keyValue);
                return (ChaChaKey) builder.build();
            }

            @Override
            public final ProtoMessage parseKeyFormat(ByteSequence bytes) {
                return ChaChaKeyFormat.parseFrom(bytes, ProtoExtensions.empty());
            }

            @Override
            public final void validateKeyFormat(ProtoMessage message) {
            }
        };
    }
}
