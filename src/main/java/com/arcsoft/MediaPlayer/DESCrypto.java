package com.arcsoft.MediaPlayer;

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

class DESCrypto {
  public static byte[] desCrypto(byte[] datasource, String password) {
    byte[] bBuff = null;
    try {
      SecureRandom random = new SecureRandom();
      DESKeySpec desKey = new DESKeySpec(password.getBytes());
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey securekey = keyFactory.generateSecret(desKey);
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
      bBuff = cipher.doFinal(datasource);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return bBuff;
  }

  public static byte[] decrypt(byte[] src, String password) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    byte[] enPwd = src;
    SecureRandom random = new SecureRandom();
    DESKeySpec desKey = new DESKeySpec(password.getBytes());
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
    SecretKey securekey = keyFactory.generateSecret(desKey);
    Cipher cipher = Cipher.getInstance("DES");
    cipher.init(Cipher.DECRYPT_MODE, securekey, random);
    return cipher.doFinal(enPwd);
  }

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
