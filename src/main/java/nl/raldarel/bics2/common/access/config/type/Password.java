package nl.raldarel.bics2.common.access.config.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A password setting, kept AES-encrypted and Base64-encoded; it is stored in the settings in that form. The AES key
 * is the installation's own, given in hex in the environment variable BICS2_PASSWORD_KEY.
 */
public final class Password {

    /** The environment variable with the AES key of the stored passwords, in hex as openssl's -K takes it. */
    private static final String KEY_VARIABLE = "BICS2_PASSWORD_KEY";

    /** AES with PKCS#5 padding; the same as openssl's aes-128-ecb. */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** The encrypted password, Base64-encoded. */
    private final String encrypted;

    /**
     * Constructor.
     * 
     * @param encrypted
     *            the AES-encrypted password, Base64-encoded
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public Password(String encrypted) {
        // The text is kept as given and not decrypted here, so a wrong key or bad Base64 only
        // shows when getPlainText is called.
        this.encrypted = encrypted;
    }

    /**
     * @return the empty password; it needs no key
     */
    public static Password empty() {
        // getPlainText returns "" for this without reading the key. fromPlainText("") differs:
        // PKCS#5 padding turns it into one full 16-byte block, and that needs the key.
        return new Password("");
    }

    /**
     * @param plainText
     *            the password in plain text
     * @return the password, encrypted
     */
    public static Password fromPlainText(String plainText) {
        byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, plainText.getBytes(StandardCharsets.UTF_8));
        return new Password(Base64.getEncoder().encodeToString(encrypted));
    }

    /**
     * @return the password in plain text
     */
    public String getPlainText() {
        if (encrypted.isEmpty()) {
            return "";
        }
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    /**
     * @return the encrypted password, Base64-encoded, as it is stored
     */
    @JsonValue
    public String getEncrypted() {
        return encrypted;
    }

    private static byte[] crypt(int mode, byte[] input) {
        try {
            // Read on every call, not cached. With the variable unset, only the empty password can
            // be read.
            String key = System.getenv(KEY_VARIABLE);
            if (key == null) {
                throw new InvalidKeyException("no key in " + KEY_VARIABLE);
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // parseHex throws IllegalArgumentException on an odd length or a non-hex digit, and
            // that escapes the catch below. The key is 32 hex digits, which gives 16 bytes and so
            // AES-128. 48 or 64 digits give AES-192 or AES-256, and other lengths give
            // InvalidKeyException.
            cipher.init(mode, new SecretKeySpec(HexFormat.of().parseHex(key), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Each crypto failure becomes an unchecked exception, so callers need no throws
            // clause.
            throw new IllegalArgumentException("Password cannot be " + (mode == Cipher.ENCRYPT_MODE ? "encrypted"
                    : "decrypted") + ": " + e.getMessage(), e);
        }
    }
}
