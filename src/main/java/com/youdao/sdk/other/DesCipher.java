/*
 * Encrypts bytes with DES in CBC mode and PKCS5 padding, taking both the key and the IV from one
 * key string. encryptDes first turns its text into bytes with the platform default charset.
 */
package com.youdao.sdk.other;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

  public static byte[] encryptDes(String keyString, String data)
    throws Exception
  {
    return encryptDesCbc(keyString, data.getBytes());
  }

  public static byte[] encryptDesCbc(String keyString, byte[] data)
    throws Exception
  {
    try
    {
      SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyString.getBytes()));
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      // Mode 1 is Cipher.ENCRYPT_MODE; the IV gets the whole key byte array. Any failure is
      // rethrown as a plain Exception wrapping the cause.
      cipher.init(1, key, new IvParameterSpec(keyString.getBytes()));
      return cipher.doFinal(data);
    }
    catch (Exception e)
    {
      throw new Exception(e);
    }
  }
}
