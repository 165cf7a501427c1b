/*
 * Builds an AES cipher for encrypting or decrypting the event cache, deriving the same key on
 * every call so that files written earlier can be decrypted later.
 */
package com.obbedex.services.external.hex;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the event cache files: AES under a key derived from a fixed passphrase.
 */
public class CipherHelper {
    private static final String PASSPHRASE = "mumu-sdk-game-event-cache";

    public static Cipher getCipher(boolean encrypt) throws GeneralSecurityException {
        // SHA-256 gives 32 bytes; keeping the first 16 makes a 128-bit AES key.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                .digest(PASSPHRASE.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
