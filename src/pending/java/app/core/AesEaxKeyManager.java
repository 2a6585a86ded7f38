package app.core;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Manages AES-EAX AEAD keys: validating formats and keys, generating keys and building the cipher.
 */
public final class AesEaxKeyManager extends KeyTypeHandler<AesEaxKeyProto> {

    public class AesEaxKeyFactory extends KeyTypeHandler.KeyFactory<AesEaxKeyFormatProto, AesEaxKeyProto> {
        public AesEaxKeyFactory(Class cls) {
            super(cls);
        }

        @Override
        public final ProtoMessage parseFrom(ByteSequence bytes) {
            return AesEaxKeyFormatProto.parseFrom(bytes, ProtoExtensions.emptyRegistry());
        }

        @Override
        public final void validateFormat(ProtoMessage message) throws GeneralSecurityException {
            AesEaxKeyFormatProto format = (AesEaxKeyFormatProto) message;
            KeyValidators.validateAesKeySize(format.getKeySize());
            // IV size must be 12 or 16 bytes. Any other size is rejected before a key is made.
            if (format.getParams().getIvSize() != 12 && format.getParams().getIvSize() != 16) {
                throw new GeneralSecurityException("invalid IV size; acceptable values have 12 or 16 bytes");
            }
        }

        @Override
        public final Object createKey(ProtoMessage message) {
            AesEaxKeyFormatProto format = (AesEaxKeyFormatProto) message;
            GeneratedProtoMessage.Builder builder = AesEaxKeyProto.newBuilder();
            // The key material is random bytes of exactly the format's key size.
            byte[] keyValue = SecureBytes.randomBytes(format.getKeySize());
            // copyOnWrite precedes each setter so mutations land on the builder's own instance.
            builder.copyOnWrite();
            AesEaxKeyProto.setKeyValue((AesEaxKeyProto) builder.instance, ByteSequence.copyFrom(0, keyValue.length, keyValue));
            AesEaxParamsProto params = format.getParams();
            builder.copyOnWrite();
            AesEaxKeyProto.setParams((AesEaxKeyProto) builder.instance, params);
            builder.copyOnWrite();
            // The version is reset before building, so new keys carry the default version checked
            // in validateKey.
            AesEaxKeyProto.resetVersion((AesEaxKeyProto) builder.instance);
            return (AesEaxKeyProto) builder.build();
        }
    }

    public static class AesEaxPrimitiveFactory extends KeyTypeHandler.PrimitiveFactory<AeadPrimitive, AesEaxKeyProto> {
        public AesEaxPrimitiveFactory(Class cls) {
            super(cls);
        }

        @Override
        public final Object getPrimitive(Object key) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
            AesEaxKeyProto aesEaxKey = (AesEaxKeyProto) key;
            // The cipher gets a copy of the raw key bytes and the stored IV size.
            return new AesEaxCipher(aesEaxKey.getKeyValue().toByteArray(), aesEaxKey.getParams().getIvSize());
        }
    }

    public AesEaxKeyManager() {
        super(AesEaxKeyProto.class, new AesEaxPrimitiveFactory(AeadPrimitive.class));
    }

    @Override
    public final KeyTypeHandler.KeyFactory<AesEaxKeyFormatProto, AesEaxKeyProto> keyFormats() {
        return new AesEaxKeyFactory(AesEaxKeyFormatProto.class);
    }

    @Override
    public final KeyDataProto.MaterialType getKeyMaterialType() {
        return KeyDataProto.MaterialType.SYMMETRIC;
    }

    @Override
    public final String getKeyType() {
        // Stored keys name this type URL, so changing it stops them resolving to this manager.
        return "type.googleapis.com/google.crypto.tink.AesEaxKey";
    }

    @Override
    public final ProtoMessage parseKey(ByteSequence bytes) {
        return AesEaxKeyProto.parseFrom(bytes, ProtoExtensions.emptyRegistry());
    }

    @Override
    public final void validateKey(ProtoMessage message) throws GeneralSecurityException {
        AesEaxKeyProto aesEaxKey = (AesEaxKeyProto) message;
        KeyValidators.validateVersion(aesEaxKey.getVersion());
        // The size check uses the actual key bytes, not a declared size.
        KeyValidators.validateAesKeySize(aesEaxKey.getKeyValue().size());
        if (aesEaxKey.getParams().getIvSize() != 12 && aesEaxKey.getParams().getIvSize() != 16) {
            throw new GeneralSecurityException("invalid IV size; acceptable values have 12 or 16 bytes");
        }
    }
}
