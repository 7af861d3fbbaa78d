/*
 * Loads RSA public keys and encrypts or decrypts byte arrays with them using RSA/ECB/PKCS1Padding.
 * loadPublicKey reduces a PEM text stream to the Base64 body between its BEGIN and END lines and
 * decodes it. Every public method turns X.509-encoded key bytes into a PublicKey through the
 * shared publicKey helper.
 */
package com.garrotra.zzjr.risk.security;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥工具：RSA/ECB/PKCS1Padding (named explicitly: Android's plain "RSA" means NoPadding).
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 从PEM流读取公钥 (X.509 SubjectPublicKeyInfo between the BEGIN/END lines)
     */
    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        StringBuilder base64 = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
        try {
            boolean inside = false;
            // Lines before BEGIN are skipped, and reading stops at the first END line. Trimming
            // drops stray spaces and carriage returns so the body lines join into one Base64
            // string.
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("-----BEGIN")) {
                    inside = true;
                } else if (line.startsWith("-----END")) {
                    break;
                } else if (inside) {
                    base64.append(line);
                }
            }
        } finally {
            // Closing the reader also closes the caller's stream.
            reader.close();
        }
        // If no BEGIN line is found, the body is empty and key parsing throws.
        return publicKey(Base64.decode(base64.toString()));
    }

    /**
     * 公钥加密
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] x509KeyBytes) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey(x509KeyBytes));
        // PKCS#1 padding limits one call's input to the key size in bytes minus 11, for example
        // 245 bytes for a 2048-bit key. Longer data throws.
        return cipher.doFinal(data);
    }

    /**
     * 公钥解密 (data the server encrypted with its private key)
     */
    public static byte[] decryptByPublicKey(byte[] data, byte[] x509KeyBytes) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey(x509KeyBytes));
        return cipher.doFinal(data);
    }

    private static PublicKey publicKey(byte[] x509KeyBytes) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509KeyBytes));
    }
}
