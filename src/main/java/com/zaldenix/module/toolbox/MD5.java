/*
 * Hashes a string's UTF-8 bytes with MD5 and spells the 16-byte digest as 32 lower-case hex
 * digits, two per byte, high nibble first.
 */
package com.zaldenix.module.toolbox;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, as the servers' signatures and passwords want them.
 */
public final class MD5 {

    private MD5() {
    }

    public static String getMD5ofStr(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask keeps only the high nibble even for negative bytes, so (byte) 0xA3
                // gives 'a' then '3'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
