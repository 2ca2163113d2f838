/*
 * Stand-in for Mob's data helper: AES-128 (ECB, PKCS#5 padding) with a 16-byte key.
 */
package com.mob.tools.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Data {
    public static byte[] AES128Encode(byte[] key, byte[] data) throws Throwable {
        return aes(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] AES128Decode(byte[] key, byte[] data) throws Throwable {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Throwable {
        byte[] k = new byte[16];
        System.arraycopy(key, 0, k, 0, Math.min(16, key.length));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher.doFinal(data);
    }
}
