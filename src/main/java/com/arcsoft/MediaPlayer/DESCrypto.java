/*
 * Password-based AES/CBC/PKCS5Padding encryption whose key is the SHA-256 digest of the password's
 * default-charset bytes, giving a 32-byte AES key. The encrypted form is a fresh random 16-byte IV
 * followed by the ciphertext. decrypt splits that layout back apart. main runs one round trip.
 */
package com.arcsoft.MediaPlayer;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class DESCrypto {
  /**
   * Example: a 5-byte input pads to one 16-byte block, so the result is 16 IV bytes plus 16 cipher
   * bytes, 32 in all; an empty input still yields 32 bytes. Any failure is caught and printed, and
   * null is returned.
   */
  public static byte[] desCrypto(byte[] datasource, String password) {
    byte[] bBuff = null;
    try {
      SecureRandom random = new SecureRandom();
      byte[] iv = new byte[16];
      random.nextBytes(iv);
      SecretKey securekey = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes()), "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(iv));
      // the random IV goes before the ciphertext, where decrypt reads it
      bBuff = ByteBuffer.allocate(iv.length + cipher.getOutputSize(datasource.length)).put(iv).put(cipher.doFinal(datasource)).array();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return bBuff;
  }

  /**
   * Precondition: src holds the 16-byte IV and then whole 16-byte blocks. A src shorter than 16
   * bytes makes IvParameterSpec throw IllegalArgumentException, and a wrong password normally
   * surfaces as BadPaddingException. Unlike desCrypto, failures propagate to the caller.
   */
  public static byte[] decrypt(byte[] src, String password) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidAlgorithmParameterException {
    byte[] enPwd = src;
    SecretKey securekey = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes()), "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(enPwd, 0, 16));
    return cipher.doFinal(enPwd, 16, enPwd.length - 16);
  }

  /**
   * Encrypts an empty string, prints the raw result bytes as text (not readable), then decrypts
   * them and prints the recovered text.
   */
  public static void main(String[] args) {
    String test = "";
    byte[] des = desCrypto(test.getBytes(), "PLACEHOLDER_KEY");
    System.out.println("" + new String(des));
    byte[] src;
    try {
      src = decrypt(des, "PLACEHOLDER_KEY");
      System.out.println("" + new String(src));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
