/*
 * Turns strings into Base64 text made of length-prefixed, AES-encrypted blocks, and turns that
 * text back into a string. encrypt makes a fresh session key, seals it with the static RSA modulus
 * and exponent, and writes it ahead of the AES payload. encryptWithDefaultKey writes only the AES
 * block, under the key from getDefaultKey. decrypt reads the same block layout with a key that the
 * caller supplies.
 */
package com.mob.secverify.support;

import android.util.Base64;

import com.mob.tools.utils.Data;
import com.mob.tools.utils.MobRSA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class CipherHelper {

    private static Random random = new SecureRandom();
    private static MobRSA rsa = new MobRSA(1024);
    /**
     * Passed with rsaExponent to rsa.encode in encryptRsaAes; both values are parsed from
     * hexadecimal text.
     */
    private static BigInteger rsaModulus = new BigInteger("d008219b14c84872559aaf9e69d1348175289c186912da64b2393bab376bb0d6b471220cb29cbc9875b148b593eb9d7c4c359549a1aff22f6de9d18d22f0b6cb", 16);
    private static BigInteger rsaExponent = new BigInteger("1f228b2b8fbb7317674db20bab1d4b0f0ddb3e1f3a93177f1821c026ffd7c6b782be720a308ab69bf6c631c3c0c4d68bf9d92ddaaf712a032d591ba1c296df13332a23e37b281e5fd9b93ab016dd3efc5de45e264ed692ac63ac40013f507cd272b7aeeb85be9fe2f31f11b8c55d904b5331932c70c7cf3f2b05cb802f6b89a7", 16);

    public static String encrypt(String data) throws Throwable {
        byte[] sessionKey = generateSessionKey();
        return encryptRsaAes(sessionKey, data);
    }

    public static String encryptWithDefaultKey(String data) throws Throwable {
        byte[] sessionKey = getDefaultKey();
        return encryptAes(sessionKey, data);
    }


    /**
     * Reads 4-byte big-endian lengths, each followed by that many bytes, and AES-decrypts every
     * block with sessionKey; each block overwrites ret, so only the last block's plaintext is
     * returned. Any failure is swallowed and leaves ret as it stood, which is the empty string if
     * the first block fails.
     */
    public static String decrypt(byte[] sessionKey, String data) {
        String ret = "";
        try {
            byte[] src = Base64.decode(data, Base64.NO_WRAP);
            ByteArrayInputStream bais = new ByteArrayInputStream(src);
            DataInputStream dis = new DataInputStream(bais);
            while (dis.available() > 0) {
                int len = dis.readInt();
                byte[] tmp = new byte[len];
                dis.readFully(tmp, 0, len);
                tmp = Data.AES128Decode(sessionKey, tmp);
                // Decoded with the platform default charset, while both encrypt paths use UTF-8.
                ret = new String(tmp);
             }
        } catch (Throwable t) {}
        return ret;
    }

    private static String encryptAes(byte[] sessionKey, String data) throws Throwable {
        byte[] tmp = data.getBytes("utf-8");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        tmp = Data.AES128Encode(sessionKey, tmp);
        // For example, a 16-byte ciphertext gives 20 bytes with its length prefix, which Base64
        // without line breaks turns into 28 characters.
        dos.writeInt(tmp.length);
        dos.write(tmp);
        dos.flush();
        dos.close();
        byte[] dest = baos.toByteArray();
        return Base64.encodeToString(dest, Base64.NO_WRAP);
    }

    // Length-prefixed RSA-encrypted session key, followed by the length-prefixed AES-encrypted payload
    private static String encryptRsaAes(byte[] sessionKey, String data) throws Throwable {
        byte[] tmp = data.getBytes("utf-8");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        tmp = rsa.encode(sessionKey, rsaModulus, rsaExponent);
        dos.writeInt(tmp.length);
        dos.write(tmp);
        // The payload bytes are taken again because tmp now holds the RSA block; they are
        // encrypted with the same session key that the first block carries.
        tmp = Data.AES128Encode(sessionKey, tmp = data.getBytes("utf-8"));
        dos.writeInt(tmp.length);
        dos.write(tmp);
        dos.flush();
        dos.close();
        byte[] dest = baos.toByteArray();
        return Base64.encodeToString(dest, Base64.NO_WRAP);
    }


    /**
     * Two big-endian longs give 16 random bytes, the AES-128 key size, and a new key is made on
     * every encrypt call.
     */
    private static byte[] generateSessionKey() throws Throwable {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeLong(random.nextLong());
        dos.writeLong(random.nextLong());
        dos.flush();
        dos.close();
        return baos.toByteArray();
    }

    /**
     * Returns the same bytes on every call, so text from encryptWithDefaultKey is read back by
     * passing this key to decrypt.
     */
    public static byte[] getDefaultKey() throws Throwable {
        return (new StringBuilder().
                append("P").
                append("L").
                append("A").
                append("C").
                append("E").
                append("H").
                append("O").
                append("L").
                append("D").
                append("E").
                append("R").
                append("K").
                append("E").
                append("Y").
                append("1").
                append("6")).toString().getBytes();
    }

}
