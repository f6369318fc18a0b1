/*
 * DES encryption wrapper whose two ciphers are built once in the constructor from the given key
 * string and reused for every call. The byte[] methods work directly on raw data. The String
 * methods add hex encoding: encrypt turns the default-charset bytes into two lowercase hex digits
 * per byte, and decrypt parses that hex and decodes the result as UTF-8. Text round-trips exactly
 * only when the default charset is UTF-8. Encryption failures are rethrown unchecked through
 * sneakyThrow.
 */
package com.arcsoft.MediaPlayer;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

class DESUtil {
  /**
   * Both ciphers stay null if the constructor fails, and then every encrypt or decrypt call throws
   * NullPointerException.
   */
  private Cipher encryptCipher = null;
  private Cipher decryptCipher = null;

  /**
   * The while loop adds 256 at most once, since a byte is never below -128. Example: byte -1 → 255
   * → "ff", and byte 10 → "0a" because values under 16 get a leading zero.
   */
  public static String byteArr2HexStr(byte[] arrB) {
    int iLen = arrB.length;
    StringBuffer sb = new StringBuffer(iLen * 2);
    for (int i = 0; i < iLen; i++) {
      int intTmp = arrB[i];
      while (intTmp < 0) {
        intTmp += 256;
      }
      if (intTmp < 16)
        sb.append("0");
      sb.append(Integer.toString(intTmp, 16));
    }
    return sb.toString();
  }

  /**
   * Precondition: even length and only hex digits. An odd length makes the last two-byte slice run
   * past the end and throw, and a non-hex digit throws NumberFormatException. Example: "0aff" →
   * {10, -1}, since (byte) 255 is -1.
   */
  public static byte[] hexStr2ByteArr(String strIn) {
    byte[] arrB = strIn.getBytes();
    int iLen = arrB.length;
    byte[] arrOut = new byte[iLen / 2];
    for (int i = 0; i < iLen; i = i + 2) {
      String strTmp = new String(arrB, i, 2);
      arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
    }
    return arrOut;
  }

  /**
   * DESKeySpec uses the first 8 bytes of the key and throws if there are fewer. Any exception is
   * printed and swallowed, leaving both ciphers null. Both ciphers share one SecureRandom.
   */
  public DESUtil(String encryptKey) {
    try {
      SecureRandom random = new SecureRandom();

      DESKeySpec desKey = new DESKeySpec(encryptKey.getBytes());

      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey securekey = keyFactory.generateSecret(desKey);

      encryptCipher = Cipher.getInstance("DES");
      encryptCipher.init(Cipher.ENCRYPT_MODE, securekey, random);

      decryptCipher = Cipher.getInstance("DES");
      decryptCipher.init(Cipher.DECRYPT_MODE, securekey, random);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The return null is never reached, because sneakyThrow always throws; the compiler still needs
   * it. Checked cipher exceptions leave this method without being declared.
   */
  public byte[] encrypt(byte[] src) {
    try {
      return encryptCipher.doFinal(src);
    } catch (Throwable t) {
      sneakyThrow(t);
      return null;
    }
  }

  public String encrypt(String strIn) {
    return byteArr2HexStr(encrypt(strIn.getBytes()));
  }

  /**
   * Unlike encrypt, this method declares its checked exceptions and lets them propagate as they
   * are.
   */
  public byte[] decrypt(byte[] src) throws BadPaddingException, IllegalBlockSizeException {
    return decryptCipher.doFinal(src);
  }

  public String decrypt(String strIn) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
    return new String(decrypt(hexStr2ByteArr(strIn)), "UTF-8");
  }

  /**
   * Copies at most 8 bytes and zero-fills the rest. For example, a 3-byte input becomes those 3
   * bytes followed by five zeros.
   */
  private Key getKey(byte[] arrBTmp) {
    byte[] arrB = new byte[8];

    for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
      arrB[i] = arrBTmp[i];
    }

    Key key = new SecretKeySpec(arrB, "DES");

    return key;
  }

  /**
   * Round trip on "12345": prints the hex ciphertext, then the decrypted text.
   */
  public static void main(String[] args) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
    DESUtil des = new DESUtil("encryptKey");// 自定义密钥
    String str = des.encrypt("12345");
    System.out.println(str);
    System.out.println(des.decrypt(str));
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings({ "unchecked", "varargs" })
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast to T is unchecked and erased, so t is thrown unchanged at runtime. At each call
    // site T is inferred as an unchecked type, so callers need no throws clause.
    throw (T) t;
  }
}
