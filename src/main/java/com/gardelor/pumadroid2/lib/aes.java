/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS7 padding, and passes the ciphertext
 * around as Base64. Both methods derive the same 16-byte key and IV from the password, so decrypt
 * restores only text that encrypt produced with an equal password.
 */
package com.gardelor.pumadroid2.lib;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class aes {

    public static String encrypt(String text, String password) throws Throwable {
        byte[] plaintext = text.getBytes("UTF-8");

        // Key and IV are both the first 16 bytes of the password, zero-padded
        int len = password.length(); if (len > 16) {len = 16;}

        // The cap counts password characters but copies UTF-8 bytes; the two agree for ASCII, so a
        // 20-character ASCII password contributes its first 16 bytes.
        byte[] sessionKey = new byte[16];
        System.arraycopy(password.getBytes("UTF-8"), 0, sessionKey, 0, len);

        byte[] iv = new byte[16];
        System.arraycopy(password.getBytes("UTF-8"), 0, iv, 0, len);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
        byte[] ciphertext = cipher.doFinal(plaintext);

        return Base64.encodeToString(ciphertext, Base64.DEFAULT);
    }

    public static String decrypt(String text, String password) throws Throwable {
        // Here plaintext holds the Base64-decoded cipher bytes, and ciphertext below holds the
        // decrypted bytes.
        byte[] plaintext = Base64.decode(text, Base64.DEFAULT);

        int len = password.length(); if (len > 16) {len = 16;}

        byte[] sessionKey = new byte[16];
        System.arraycopy(password.getBytes("UTF-8"), 0, sessionKey, 0, len);

        byte[] iv = new byte[16];
        System.arraycopy(password.getBytes("UTF-8"), 0, iv, 0, len);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
        byte[] ciphertext = cipher.doFinal(plaintext);

        return new String(ciphertext, "UTF-8");
    }
}
