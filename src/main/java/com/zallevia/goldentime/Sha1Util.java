/*
 * Computes the lowercase hex SHA-1 of a string's UTF-8 bytes, which OfferClient uses to sign its
 * query; if SHA-1 is unavailable, it prints the stack trace and returns an empty string.
 */
package com.zallevia.goldentime;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
    public static String sha1Hex(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte b[] = string.getBytes(StandardCharsets.UTF_8);
            digest.update(b, 0, b.length);
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String toHexString(byte bytes[]) {
        StringBuilder hash = new StringBuilder();
        for (byte aByte : bytes) {
            // The high nibble comes first; masking with 0x0f drops the sign bits that >>> leaves
            // after the byte widens to int. Example: byte 0xAB gives 0xA, then on the second pass
            // 0xB, appending "ab".
            int hexadecimal = aByte >>> 4 & 0x0f;
            int two_halfs = 0;
            do {
                if ((0 <= hexadecimal) && (hexadecimal <= 9)) hash.append((char) ('0' + hexadecimal));
                else hash.append((char) ('a' + (hexadecimal - 10)));
                hexadecimal = aByte & 0x0f;
            } while (two_halfs++ < 1);
        }
        return hash.toString();
    }
}
