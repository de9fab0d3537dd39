/*
 * AES/CBC helpers. Static encode and decode run the cipher through the provider named in
 * CommonData, and both build the IV the same way: all zero bytes, one block long. That shared IV
 * rule is what lets decode reverse encode. The instance methods use the static prefUtils, which is
 * set only in getInstance, so getInstance must be called first.
 */
package evderia.org.bodhihealthedu.Utils;

import android.content.Context;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptDecryptUtils {

    public static EncryptDecryptUtils instance;
    private static PrefUtils prefUtils;

    /**
     * Lazily creates the shared instance and PrefUtils from the first context passed in. Contexts
     * passed on later calls are ignored.
     */
    public static EncryptDecryptUtils getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptDecryptUtils();
        }
        if (prefUtils == null) {
            prefUtils = PrefUtils.getInstance(context);
        }

        return instance;
    }

    public static byte[] encode(SecretKey secret, byte[] bytes, String provider) throws Exception {
        Cipher cipher = Cipher.getInstance(CommonData.CIPHER_ALGORITHM, CommonData.PROVIDER);
        IvParameterSpec ivParameterSpec;
        try {
            byte[] key = secret.getEncoded();
            ivParameterSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            // Rewraps the encoded key bytes as an AES SecretKeySpec, so any SecretKey with a valid
            // AES key length works here.
            SecretKeySpec skeySpec = new SecretKeySpec(key, 0, key.length, CommonData.KEY_SPEC_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        } catch (OutOfMemoryError e) {
        }
        // PKCS5 padding rounds the output up to the next 16-byte block: 20 input bytes give 32,
        // and exactly 16 also give 32.
        return cipher.doFinal(bytes);

    }

    public static byte[] decode(SecretKey secret, byte[] bytes) throws Exception {
        Cipher cipher = Cipher.getInstance(CommonData.CIPHER_ALGORITHM, CommonData.PROVIDER);
        // Uses the secret as given, without rewrapping; the IV matches the one in encode.
        cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(bytes);
    }

    /***
     * Store the secret key in shared preference
     */

    public void saveSecretKey(SecretKey secret) {
        // NO_WRAP produces a single line with no line breaks, matching the NO_WRAP decode in
        // getSecretKey.
        String encodedSecretKey = Base64.encodeToString(secret.getEncoded(), Base64.NO_WRAP);
        prefUtils.saveSecretKey(encodedSecretKey);
    }

    /**
     * Retrieve the secret key from the shared preference
     *
     * @return returns the saved secret key, or a newly generated one if none is saved
     */
    public SecretKey getSecretKey() {

        String secretKeyString = prefUtils.getSecretKey();
        // Until a key is saved, every call generates a new 256-bit key. Two calls without
        // saveSecretKey in between return different keys, and data encoded with one cannot be
        // decoded with the other.
        if (secretKeyString == null || secretKeyString.isEmpty()) {
            SecureRandom random = new SecureRandom();
            KeyGenerator keyGen = null;
            try {
                keyGen = KeyGenerator.getInstance(CommonData.KEY_SPEC_ALGORITHM);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            keyGen.init(CommonData.OUTPUT_KEY_LENGTH, random);
            return keyGen.generateKey();
        } else {
            byte[] secretKeyBytes = Base64.decode(secretKeyString, Base64.NO_WRAP);
            return new SecretKeySpec(secretKeyBytes, 0, secretKeyBytes.length, CommonData.KEY_SPEC_ALGORITHM);
        }

    }
}
