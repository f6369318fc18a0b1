/*
 * Produces SHA1withRSA signatures over text and returns them as single-line Base64. sign decodes a
 * Base64 PKCS#8 private key, signs the content's bytes in the given charset, and encodes the
 * result. encrypt calls sign with the key from AndLinkKeys and returns an empty string for empty
 * input.
 */
package com.cmcc.hemuyi.iot.encrypt;

import android.text.TextUtils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Description: rsa 签名
 *
 */

public class EncryptTools {

    public static final String DEFAULT_CHARSET = "utf-8";

    public static String sign(String content, String privateKey)
            throws Exception {
        return sign(content, privateKey, DEFAULT_CHARSET);
    }

    public static String sign(String content, String privateKey, String charset)
            throws Exception {

        // The key string must be Base64 of a PKCS#8 encoded RSA private key, otherwise
        // generatePrivate throws.
        PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Util
                .decode(privateKey));

        KeyFactory keyf = KeyFactory.getInstance("RSA");

        PrivateKey priKey = keyf.generatePrivate(priPKCS8);

        java.security.Signature signature = java.security.Signature
                .getInstance("SHA1WithRSA");

        signature.initSign(priKey);
        signature.update(content.getBytes(charset));
        byte[] signed = signature.sign();

        // Flag 2 output carries no line breaks, unlike Base64Util.encode.
        return Base64Util.encodeToString(signed);
    }

    /**
     * 用rsa私钥签名
     */
    public static String encrypt(String content) {

        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String rsaPrivateKey = AndLinkKeys.RSA_PRIVATE_KEY;
        String encrypt = null;
        try {
            // Any exception from signing is printed, and the method then returns null.
            encrypt = sign(content, rsaPrivateKey);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return encrypt;
    }

}
