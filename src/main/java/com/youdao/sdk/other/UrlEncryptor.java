/*
 * Turns a URL or its query into an encoded form. The main path DES-encrypts the UTF-8 text with a
 * fixed key, Base64-encodes it, applies Uri.encode and appends "&ydet=1". If that throws, the
 * fallback Base64-encodes the UTF-8 bytes, reverses the text and appends "&ydet=2".
 * encryptUrlQuery applies this to the part after the first '?', and desEncrypt with createDesKey
 * does the DES step with a caller's key string.
 */
package com.youdao.sdk.other;

import android.net.Uri;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class UrlEncryptor {


    /**
     * Returns null only when UTF-8 is unsupported in the fallback.
     */
    public static String getEncriptedQuery(String url) {


        String ansisUrl = url;

        StringBuilder sb = new StringBuilder();
        try
        {

            sb.append("" + Uri.encode(base64Encode(desEncryptDefault(ansisUrl))));
            // The ydet value tells the two encodings apart: 1 for the DES path, 2 for reversed
            // Base64.
            sb.append("&ydet=1");
        }
        catch (Exception e)
        {

            // Reached on any exception from the DES path, including key or cipher setup failures.
            try
            {
                sb.append("" + Uri.encode(base64EncodeReversed(ansisUrl.getBytes("utf-8"))));
                sb.append("&ydet=2");
            }
            catch (UnsupportedEncodingException e1)
            {
                return null;
            }
        }
        return sb.toString();
    }

    public static String base64EncodeReversed(byte[] bytes)
    {

        // Flag 0 is Base64.DEFAULT, which inserts line breaks and ends with a newline, so after
        // reversal that newline comes first. Uri.encode then percent-encodes these characters.
        String base64Encode = Base64.encodeToString(bytes, 0);


        StringBuffer rstBuf = new StringBuffer(base64Encode);
        return rstBuf.reverse().toString();
    }

    public static String encryptUrlQuery(String originalUrl)
    {
        int beginIndex = originalUrl.indexOf("?");
        String url = originalUrl;
        if (beginIndex > 0)
        {
            String leftPart = originalUrl.substring(0, beginIndex + 1);

            String query = originalUrl.substring(beginIndex + 1);

            String encryptedQuery = encryptQuery(query);

            url = leftPart + "" + encryptedQuery;
        }

        return url;
    }

    /**
     * Same two paths as getEncriptedQuery, with a third fallback to plain Uri.encode of the query
     * when UTF-8 is unsupported, so it returns an encoded string instead of null.
     */
    public static String encryptQuery(String query) {
        String GB2312Query = query;

        String encryptQuery = "";
        try
        {
            encryptQuery = Uri.encode(base64Encode(desEncryptDefault(GB2312Query))) + "&ydet=1";
        }
        catch (Exception e) {
            try
            {
                encryptQuery = Uri.encode(base64EncodeReversed(GB2312Query.getBytes("utf-8"))) + "&ydet=2";
            }
            catch (UnsupportedEncodingException e1)
            {
                encryptQuery = Uri.encode(GB2312Query);
            }
        }
        return encryptQuery;
    }

    public static byte[] desEncryptDefault(String ansisUrl)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        byte[] byteEncrypted = null;
        // The transformation is just "DES", so mode and padding are the provider's defaults. The
        // SecureRandom goes to Cipher.init.
        SecureRandom sr = new SecureRandom();

        // Every call uses the same key from defaultDesKey.
        SecretKey key = defaultDesKey();

        Cipher encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key, sr);
        byteEncrypted = encryptCipher.doFinal(ansisUrl.getBytes("utf-8"));

        return byteEncrypted;
    }

    /**
     * DESKeySpec takes the first 8 bytes of sn in the platform default charset and throws
     * InvalidKeyException if there are fewer.
     */
    public static  SecretKey createDesKey(String sn)
            throws InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException {
        DESKeySpec deskeySpec = new DESKeySpec(sn.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

        return keyFactory.generateSecret(deskeySpec);
    }

    /**
     * Builds the fixed key for desEncryptDefault through the same DESKeySpec and SecretKeyFactory
     * steps as createDesKey.
     */
    public static SecretKey defaultDesKey()
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException
    {
        DESKeySpec deskeySpec = new DESKeySpec("".getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

        return keyFactory.generateSecret(deskeySpec);
    }


    public static String base64Encode(byte[] originByETE)
    {

        // With flag 0 (Base64.DEFAULT) the output can contain line breaks. The StringBuffer round
        // trip returns the same text.
        String base64Encode = Base64.encodeToString(originByETE, 0);


        StringBuffer rstBuf = new StringBuffer(base64Encode);
        return rstBuf.toString();
    }

    /**
     * Like desEncryptDefault, but keyed by sn through createDesKey. The data is encoded as UTF-8,
     * while the key uses the default charset.
     */
    public static byte[] desEncrypt(String sn, String ansisUrl)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        byte[] byteEncrypted = null;
        SecureRandom sr = new SecureRandom();

        SecretKey key = createDesKey(sn);

        Cipher encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key, sr);
        byteEncrypted = encryptCipher.doFinal(ansisUrl.getBytes("utf-8"));

        return byteEncrypted;
    }


}
