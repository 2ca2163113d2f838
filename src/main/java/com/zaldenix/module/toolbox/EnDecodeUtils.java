/*
 * String encoding helpers in two families: Uri.encode/decode, and URLEncoder/URLDecoder with a
 * chosen charset. Each family's overloads fill in defaults (one round, utf-8) and end in a loop
 * that applies the operation encodeCount times, feeding each round's output into the next.
 */
package com.zaldenix.module.toolbox;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 通用编解码工具包
 */

public class EnDecodeUtils {

    // uri相关

    public static String uriEncode(String uriStr) {
        return uriEncode(uriStr, 1);
    }

    /**
     * Repeats Uri.encode encodeCount times: "a b" once gives "a%20b", twice gives "a%2520b". With
     * encodeCount of zero or less the loop never runs, and the initial value of encodeStr comes
     * back, not uriStr.
     */
    public static String uriEncode(String uriStr, int encodeCount) {
        String encodeStr = "";
        String invokeStr = uriStr;
        for (int i = encodeCount; i > 0; i--) {
            encodeStr = Uri.encode(invokeStr);
            invokeStr = encodeStr;
        }
        return encodeStr;
    }

    public static String uriDecode(String uriStr) {
        return uriDecode(uriStr, 1);
    }

    /**
     * Undoes one layer per round, so decoding "a%2520b" with a count of 2 yields "a b", while a
     * count of 1 stops at "a%20b".
     */
    public static String uriDecode(String uriStr, int encodeCount) {
        String decodeStr = "";
        String invokeStr = uriStr;
        for (int i = encodeCount; i > 0; i--) {
            decodeStr = Uri.decode(invokeStr);
            invokeStr = decodeStr;
        }
        return decodeStr;
    }

    // URL相关

    public static String encode(String url){
        return encode(url,1);
    }
    public static String encode(String url,String encoding){
        return encode(url,encoding,1);
    }
    public static String encode(String url,int encodeCount){
        return encode(url,"utf-8",encodeCount);
    }
    //执行URL转码
    public static String encode(String url,String encoding,int encodeCount){
        String encodeStr="";
        String invokeStr=url;
        for(int i=encodeCount;i>0;i--){
            try {
                encodeStr = URLEncoder.encode(invokeStr,encoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encodeStr=invokeStr;
            }
            invokeStr=encodeStr;
        }
        return encodeStr;
    }

    public static String decode(String url){
        return decode(url,1);
    }
    public static String decode(String url,int encodeCount){
        return decode(url,"utf-8",encodeCount);
    }
    public static String decode(String url,String encoding){
        return decode(url,encoding,1);
    }
    //执行URL解码
    public static String decode(String url,String encoding,int encodeCount){
        String decodeStr="";
        String invokeStr=url;
        for(int i=encodeCount;i>0;i--){
            try {
                decodeStr = URLDecoder.decode(invokeStr,encoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                decodeStr=invokeStr;
            }
            invokeStr=decodeStr;
        }
        return decodeStr;
    }

}
