/*
 * Turns a string into uppercase hex ciphertext, building the key from the configured secret on
 * each call. Any failure returns null instead of throwing.
 */
package com.arcsoft.privarex.utils;

import com.arcsoft.privarex.AppConfig;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES-encrypts request parameters with the product secret and writes them as hex.
 */
public class HexDes {
    public static String encryptDes(String text) {
        try {
            String secret = AppConfig.DefaultVideoSize.getSecret();
            // DES takes an 8-byte key, so the UTF-8 secret is cut to its first 8 bytes or padded
            // out with zero bytes.
            byte[] key = Arrays.copyOf((secret == null ? "" : secret).getBytes("UTF-8"), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : out)
                sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
