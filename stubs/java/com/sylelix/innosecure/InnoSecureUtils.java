// Stand-in for the InnoSecure native encryption SDK (not served here): AES-256/CBC/PKCS5 with key = SHA-256(UTF-8 key); output = 16-byte random IV followed by the ciphertext.
package com.sylelix.innosecure;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class InnoSecureUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    private InnoSecureUtils() {
    }

    /** Encrypts text (UTF-8) with a key derived from key; context is not needed and may be null. */
    public static byte[] secureSo(Context context, String text, String key) throws GeneralSecurityException {
        if (text == null || key == null) {
            throw new IllegalArgumentException("text and key must not be null");
        }
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return out;
    }
}
