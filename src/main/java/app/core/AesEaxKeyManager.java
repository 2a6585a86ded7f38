/*
 * Registers AES-EAX keys with Tink's key-manager framework. The inner key factory parses and
 * checks a key format, then creates a key of random bytes of the format's size and copies the
 * format's params onto it. The primitive factory turns a stored key into an AesEaxJce Aead.
 * validateKey and validateKeyFormat apply the same AES key-size check and the same 12-or-16-byte
 * IV rule, and validateKey also requires the key's version to fit getVersion(), which is 0. Keys
 * are reported as symmetric material that is not FIPS-compatible.
 */
package app.core;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.internal.KeyTypeManager;
import com.google.crypto.tink.internal.PrimitiveFactory;
import com.google.crypto.tink.proto.AesEaxKey;
import com.google.crypto.tink.proto.AesEaxKeyFormat;
import com.google.crypto.tink.proto.AesEaxParams;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.subtle.AesEaxJce;
import com.google.crypto.tink.subtle.Random;
import com.google.crypto.tink.subtle.Validators;

import java.security.GeneralSecurityException;

public final class AesEaxKeyManager extends KeyTypeManager<AesEaxKey> {

    /**
     * Non-static, so each instance belongs to an enclosing manager; keyFactory() builds a fresh
     * one on every call and passes the format class to the framework.
     */
    public class AesEaxKeyFactory extends KeyTypeManager.KeyFactory<AesEaxKeyFormat, AesEaxKey> {
        public AesEaxKeyFactory(Class cls) {
            super(cls);
        }

        @Override
        public final AesEaxKeyFormat parseKeyFormat(ByteString bytes) throws InvalidProtocolBufferException {
            // Parses with an empty extension registry, so no protobuf extensions are recognized;
            // malformed bytes raise InvalidProtocolBufferException.
            return AesEaxKeyFormat.parseFrom(bytes, ExtensionRegistryLite.getEmptyRegistry());
        }

        @Override
        public final void validateKeyFormat(AesEaxKeyFormat message) throws GeneralSecurityException {
            AesEaxKeyFormat format = (AesEaxKeyFormat) message;
            Validators.validateAesKeySize(format.getKeySize());
            // Only IV sizes of exactly 12 or 16 bytes pass; a format with key size 16 and IV size
            // 8 clears the key-size check and is rejected here.
            if (format.getParams().getIvSize() != 12 && format.getParams().getIvSize() != 16) {
                throw new GeneralSecurityException("invalid IV size; acceptable values have 12 or 16 bytes");
            }
        }

        @Override
        public final AesEaxKey createKey(AesEaxKeyFormat message) {
            AesEaxKeyFormat format = (AesEaxKeyFormat) message;
            AesEaxKey.Builder builder = AesEaxKey.newBuilder();
            // Key material comes from Random.randBytes sized by the format, so a 32-byte format
            // yields a 32-byte key.
            byte[] keyValue = Random.randBytes(format.getKeySize());
            builder.setKeyValue(ByteString.copyFrom(keyValue, 0, keyValue.length));
            AesEaxParams params = format.getParams();
            builder.setParams(params);
            // Clearing leaves the version at the proto default of 0, which matches getVersion(),
            // so validateKey accepts the new key.
            builder.clearVersion();
            return (AesEaxKey) builder.build();
        }
    }

    public static class AesEaxPrimitiveFactory extends PrimitiveFactory<Aead, AesEaxKey> {
        public AesEaxPrimitiveFactory(Class cls) {
            super(cls);
        }

        @Override
        public final Aead getPrimitive(AesEaxKey key) throws GeneralSecurityException {
            AesEaxKey aesEaxKey = (AesEaxKey) key;
            // Copies the key bytes out of the ByteString and hands them, with the IV size from
            // params, to AesEaxJce.
            return new AesEaxJce(aesEaxKey.getKeyValue().toByteArray(), aesEaxKey.getParams().getIvSize());
        }
    }

    public AesEaxKeyManager() {
        super(AesEaxKey.class, new AesEaxPrimitiveFactory(Aead.class));
    }

    @Override
    public final KeyTypeManager.KeyFactory<AesEaxKeyFormat, AesEaxKey> keyFactory() {
        return new AesEaxKeyFactory(AesEaxKeyFormat.class);
    }

    @Override
    public final KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.SYMMETRIC;
    }

    @Override
    public final String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.AesEaxKey";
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
    public final AesEaxKey parseKey(ByteString bytes) throws InvalidProtocolBufferException {
        return AesEaxKey.parseFrom(bytes, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public final void validateKey(AesEaxKey message) throws GeneralSecurityException {
        AesEaxKey aesEaxKey = (AesEaxKey) message;
        // validateVersion rejects a key whose version is above this manager's version of 0.
        Validators.validateVersion(aesEaxKey.getVersion(), getVersion());
        // Here the size is measured from the actual key bytes, not from a declared size field as
        // in the format check.
        Validators.validateAesKeySize(aesEaxKey.getKeyValue().size());
        if (aesEaxKey.getParams().getIvSize() != 12 && aesEaxKey.getParams().getIvSize() != 16) {
            throw new GeneralSecurityException("invalid IV size; acceptable values have 12 or 16 bytes");
        }
    }
}
