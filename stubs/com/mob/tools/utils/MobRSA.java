/*
 * Stand-in for Mob's RSA helper: raw RSA (data as an unsigned number, raised to the exponent
 * modulo the modulus) on blocks that fit the key size.
 */
package com.mob.tools.utils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class MobRSA {
    private final int keySize;

    public MobRSA(int keySize) {
        this.keySize = keySize;
    }

    public byte[] encode(byte[] data, BigInteger modulus, BigInteger exponent) throws Throwable {
        int block = keySize / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            int len = Math.min(block, data.length - off);
            byte[] part = new byte[len + 1];
            part[0] = 1; // keeps leading zero bytes of the block
            System.arraycopy(data, off, part, 1, len);
            byte[] enc = new BigInteger(1, part).modPow(exponent, modulus).toByteArray();
            out.write(enc.length >> 8);
            out.write(enc.length);
            out.write(enc);
        }
        return out.toByteArray();
    }
}
