/*
 * Wraps request and response bodies in a hybrid envelope. For a request, a one-off AES key is
 * built from 16 characters of the device id's MD5 plus 16 random characters. That key is
 * RSA-encrypted with the public key and sent as "sign", while the JSON is Base64-encoded,
 * AES-encrypted with the same key and sent as "data". A reply is opened the other way round:
 * "sign" is RSA-decrypted with the public key to get the AES key, then "data" is AES-decrypted,
 * Base64-decoded and read as UTF-8 JSON. requestJson and decryptDataStrAsModel take the key from
 * RiskApplication.rsaPublickKey, so that field must be filled first, for example from
 * readPublicKey.
 */
package com.garrotra.zzjr.risk.security;

import android.content.Context;

import com.google.gson.Gson;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.utils.GsonUtil;
import com.garrotra.zzjr.risk.utils.RiskLog;
import com.lzy.okgo.model.Response;

import java.io.InputStream;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityUtils {

    /**
     * 读取公钥
     */
    public static RSAPublicKey readPublicKey(Context mContext) {
        // Any failure (missing asset, unreadable PEM, a key that is not RSA) is printed and turned
        // into a null result.
        RSAPublicKey key = null;
        try {
            InputStream inPublic = mContext.getAssets().open("rsa_public_key.pem");
            key = (RSAPublicKey) RSAUtils.loadPublicKey(inPublic);
        } catch (Exception e) {
            e.printStackTrace();
            key = null;
        }
        return key;
    }

    /**
     * 创建AESkey密钥
     */
    public static String createAesKey() {
        // 设备标识MD5的中间16位 + 16位随机串
        String deiceidMd5 = MD5.getMD5(RiskApplication.getInstance().deviceid).substring(8, 24);
        // The result is the 16 characters from MD5 positions 8 to 23 followed by 16 lowercased
        // random characters, so 32 characters when both inputs are long enough; shorter inputs
        // throw StringIndexOutOfBoundsException.
        String aesRandomKey = AESUtils.generateKey().substring(0, 16).toLowerCase();
        return deiceidMd5 + aesRandomKey;
    }

    /**
     * 数据加密处理
     */
    public static String encryptData(String key, String json) {
        // Base64 comes first and AES second; decryptDataStr and decryptDataStrAsModel undo the
        // steps in reverse order.
        return AESUtils.encrypt(key, Base64.encode(json.getBytes()));

    }

    /**
     * 签名处理
     */
    public static String signAesKey(String requestKey, RSAPublicKey key) {
        String sign = null;
        byte[] requestKeyEncrypt;
        try {
            // An exception here, such as a null key, is printed and swallowed, so the caller gets
            // a null sign.
            requestKeyEncrypt = RSAUtils.encryptByPublicKey(requestKey.getBytes(), key.getEncoded());
            sign = Base64.encode(requestKeyEncrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;

    }

    /**
     * aeskey解密处理
     * sign 返回的值
     */
    public static String decryptAesKey(String sign, RSAPublicKey key) {

        String aeskey = "";
        try {
            // On any exception the method returns the empty string it started with, not null.
            byte[] aesKeyBytes = RSAUtils.decryptByPublicKey(Base64.decode(sign), key.getEncoded());
            aeskey = new String(aesKeyBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aeskey;

    }

    /**
     * 从响应中取出sign和data，将返回的结果解密成model
     */
    public static <T> T decryptDataStr(Class<T> clazz, Response<String> response, RSAPublicKey key) throws Exception {
        Gson gson = new Gson();

        JSONObject mJo = new JSONObject(response.body());

        // optString yields an empty string for a missing field rather than throwing; only a body
        // that is not a JSON object throws here.
        String sign = mJo.optString("sign");
        String data = mJo.optString("data");

        String aeskey = decryptAesKey(sign, key);
        String value = AESUtils.decrypt(aeskey, data);
        byte[] resault = Base64.decode(value);

        String json = new String(resault, "utf-8");

        return gson.fromJson(json, clazz);
    }

    public static <T> T decryptDataStrAsModel(Class<T> clazz, String sign, String data) throws Exception {
        RSAPublicKey key = RiskApplication.getInstance().rsaPublickKey;
        String aeskey = decryptAesKey(sign, key);
        String value = AESUtils.decrypt(aeskey, data);
        byte[] resault = Base64.decode(value);

        String responseStr = new String(resault, "utf-8");
        RiskLog.d("responseStr:     " + responseStr);

        // With a null class the decrypted text itself is returned through an unchecked cast to T;
        // otherwise it is mapped by GsonUtil.
        return clazz == null ? (T) responseStr : GsonUtil.json2bean(responseStr, clazz);

    }


    //发送的json
    public static JSONObject requestJson(JSONObject mJo) {
        // One key per call serves both the RSA "sign" and the AES "data", which lets the receiver
        // recover it and decrypt the body.
        String requestKey = SecurityUtils.createAesKey();

        String sign = SecurityUtils.signAesKey(requestKey, RiskApplication.getInstance().rsaPublickKey);
        String signData = SecurityUtils.encryptData(requestKey, mJo.toString());

        JSONObject sendJo = new JSONObject();
        try {
            sendJo.put("sign", sign);
            sendJo.put("data", signData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendJo;
    }

}
