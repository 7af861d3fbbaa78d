// Stand-in for the app's one backend (stubs/backend), for tests and the start command: the wire
// crypto, the server's half of the app's security/SecurityUtils.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request {@code {sign, data}}: sign = Base64(RSA-PKCS1(public key, 32-char AES key)), data =
 * Base64(AES-ECB-PKCS5(key, Base64(UTF-8 JSON))). Reply {@code {code, msg, sign, data}}: the same,
 * with a fresh key of ours encrypted with the private key (the app decrypts it with the public key).
 */
final class Wire {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] CHARS = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private final PrivateKey key;

    Wire(String pkcs8Pem) throws Exception {
        StringBuilder b64 = new StringBuilder();
        boolean inside = false;
        for (String line : pkcs8Pem.split("\r?\n")) {
            if (line.startsWith("-----BEGIN")) inside = true;
            else if (line.startsWith("-----END")) break;
            else if (inside) b64.append(line.trim());
        }
        key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64.toString())));
    }

    /** The plain JSON text of a request body {sign, data}. */
    String open(JsonObject body) throws Exception {
        String aesKey = new String(rsa(Cipher.DECRYPT_MODE, b64(body.get("sign").getAsString())), StandardCharsets.UTF_8);
        byte[] inner = aes(Cipher.DECRYPT_MODE, aesKey, b64(body.get("data").getAsString()));
        return new String(b64(new String(inner, StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    /** A success reply carrying {@code json}, encrypted under a fresh key. */
    JsonObject seal(String json) throws Exception {
        String aesKey = randomString(32);
        byte[] inner = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("msg", "操作成功");
        reply.addProperty("sign", Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, aesKey.getBytes(StandardCharsets.UTF_8))));
        reply.addProperty("data", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, aesKey, inner)));
        return reply;
    }

    static JsonObject error(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.addProperty("sign", "");
        reply.addProperty("data", "");
        return reply;
    }

    static String randomString(int n) {
        char[] s = new char[n];
        for (int i = 0; i < n; i++) s[i] = CHARS[RANDOM.nextInt(CHARS.length)];
        return new String(s);
    }

    // SunJCE by name: inside a Robolectric sandbox another provider may come first.
    private byte[] rsa(int mode, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        c.init(mode, key); // ENCRYPT_MODE with the private key = PKCS#1 block type 1 (openssl_private_encrypt)
        return c.doFinal(in);
    }

    private static byte[] aes(int mode, String key, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding", "SunJCE");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return c.doFinal(in);
    }

    private static byte[] b64(String s) {
        return Base64.getMimeDecoder().decode(s);
    }
}
