/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as uppercase hex. Every method first hashes the key string with MD5. The 128 pair uses the 16
 * digest bytes directly. The Gateway256 pair turns the digest into its 32-character uppercase hex
 * form and uses those 32 UTF-8 bytes, which gives a 256-bit key. A string from encrypt128 must
 * therefore be decrypted with decrypt128, and the same holds for the 256 pair. Any exception is
 * printed and reported as a null return, so callers must check for null.
 */
package com.cmcc.hemuyi.iot.network.utils;

import com.cmcc.hemuyi.iot.utils.ValueUtil;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 */
public class AESTools {
    /**
     * @Title:   bytesToHex
     * @Description: 字节数组转16进制
     * @param bytes
     * @return 大写16进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        //把数组每一字节换成16进制连成字符串
        int digital;
        // Java bytes are signed, so negative values are shifted into 0..255 and values below 16
        // get a leading zero. For example, -1 becomes 255 and prints as FF, and 10 prints as 0A,
        // so every byte yields exactly two characters.
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toUpperCase();
    }
    /**
     * @Title:   hexToBytes
     * @Description: 16进制转字节数组
     * @param hexString : 16进制字符串
     * @return : byte[] 字节数组
     */
    public static byte[] hexToBytes(String hexString) {
        // Null or whitespace-only input yields null rather than an empty array.
        if (hexString == null || hexString.trim().length() <= 0) {
            return null;
        }
        int len = hexString.length();
        // Each pair of characters becomes one byte, so the length must be even. With length 3, i
        // reaches 2 and charAt(3) throws StringIndexOutOfBoundsException.
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i = i + 2) {
            //两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个进制字节
            bytes[i/2] = (byte) ValueUtil.parseInt("" + hexString.charAt(i) + hexString.charAt(i + 1), 16);
        }
        return bytes;
    }


    /**
     * AES加密位数128
     * @param sSrc
     * @param sKey
     * @return
     */
    public static String encrypt128(String sSrc, String sKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // MD5 always returns 16 bytes, so the AES key here is 128 bits whatever the length of
            // the key string.
            byte[] md5Byte = digest.digest(sKey.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(md5Byte, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); // "算法/模式/补码方式"
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes("UTF-8"));
            String hexEnc = bytesToHex(encrypted).toUpperCase();
            return hexEnc;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * AES解密位数128
     * @param sSrc
     * @param sKey
     * @return
     */
    public static String decrypt128(String sSrc, String sKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5Byte = digest.digest(sKey.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(md5Byte, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// "算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            // The input is expected to be hex as produced by encrypt128, and any decoding or
            // padding error lands in the catch and returns null.
            byte[] srcByte = hexToBytes(sSrc);
            byte[] decrypt = cipher.doFinal(srcByte);
            String originalString = new String(decrypt, "UTF-8");
            return originalString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * AES加密位数256
     * @param sSrc
     * @param sKey
     * @return
     */
    public static String encryptGateway256(String sSrc, String sKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5Byte = digest.digest(sKey.getBytes("UTF-8"));
            // The 16-byte digest becomes 32 uppercase hex characters, and their 32 UTF-8 bytes
            // form the 256-bit key.
            String sKeyStr = bytesToHex(md5Byte).toUpperCase();
            SecretKeySpec skeySpec = new SecretKeySpec(sKeyStr.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); // "算法/模式/补码方式"
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes("UTF-8"));
            String hexEnc = bytesToHex(encrypted).toUpperCase();
            return hexEnc;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * AES解密位数256
     * @param sSrc
     * @param sKey
     * @return
     */
    public static String decryptGateway256(String sSrc, String sKey) {
        try {
            // The hex is decoded before the key is built, and an exception from either step
            // returns null.
            byte[] srcByte = hexToBytes(sSrc);

            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5Byte = digest.digest(sKey.getBytes("UTF-8"));
            String sKeyStr = bytesToHex(md5Byte).toUpperCase();
            SecretKeySpec skeySpec = new SecretKeySpec(sKeyStr.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// "算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            byte[] decrypt = cipher.doFinal(srcByte);
            String originalString = new String(decrypt, "UTF-8");
            return originalString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
