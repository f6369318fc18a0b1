/*
 * Thin wrappers over Android's Base64 that convert between strings, bytes and Base64 text, using
 * UTF-8 for the string side. decode and encode use the default flag, while the other helpers use
 * flag 2. EncryptTools decodes its key with decode and encodes signatures with encodeToString.
 */
package com.cmcc.hemuyi.iot.encrypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Description: Base64编解码
 *
 */
public class Base64Util {

    /**
     * base64 解码
     */
    public static byte[] decode(String content){
        // 0: 默认模式
        return Base64.decode(content,0);
    }

    /**
     * base64编码
     */
    public static String encode(byte[] bytes){
        // Default mode inserts line breaks into long output, unlike encodeToString below.
        return Base64.encodeToString(bytes,0);
    }

    /**
     * 解码并转成字符串
     */
    public static String decode2Str(String content){
        try {
            return new String(decode(content),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 编码并转成字符串
     */
    public static String encodeToString(byte[] bs) {
        String encode64 = "";
        try {
            // 2: 不换行
            encode64 =new String(Base64.encode(bs, 2),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode64;
    }

    public static String decodeToString(byte[] encrypt) {
        String decrypted1 ="";
        try {
            // Decodes the Base64 bytes, then reads the result as UTF-8 text; returns an empty
            // string if that conversion throws.
            decrypted1 = new String(Base64.decode(encrypt, 2),
                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decrypted1;

    }

    public static byte[] decodeToBytes(String encodedText) {

        // Gets the bytes of the Base64 text in the platform default charset.
        return Base64.decode(encodedText.getBytes(), 2);
    }
}
