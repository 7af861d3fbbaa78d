/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and generates random
 * 32-character key strings. encrypt and decrypt both build a fresh Cipher through the private
 * cipher helper. The key is the UTF-8 bytes of the key string, and the ciphertext is carried as
 * Base64 through the package's Base64 class.
 */
package com.garrotra.zzjr.risk.security;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：AES/ECB/PKCS5Padding，密钥为密钥串的UTF-8字节 (16/24/32 chars → AES-128/192/256)，
 * 密文为标准Base64。
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * There are 36 symbols, all single-byte in UTF-8, so a generated 32-character key becomes a
     * 32-byte AES-256 key.
     */
    private static final char[] CHARS = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成32位随机密钥串 (lower-case letters and digits)
     */
    public static String generateKey() {
        char[] key = new char[32];
        for (int i = 0; i < key.length; i++) {
            key[i] = CHARS[RANDOM.nextInt(CHARS.length)];
        }
        return new String(key);
    }

    /**
     * 加密，返回Base64密文
     */
    public static String encrypt(String key, String plain) {
        try {
            // Checked failures such as a bad key length become an unchecked IllegalStateException;
            // decrypt declares them instead.
            return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }

    /**
     * 解密Base64密文
     */
    public static String decrypt(String key, String cipher) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipher)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The byte length must be 16, 24 or 32, or init throws InvalidKeyException. A non-ASCII
        // character adds more than one byte.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
