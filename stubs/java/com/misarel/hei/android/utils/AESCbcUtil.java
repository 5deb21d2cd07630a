/*
 * Replacement for the SDK's AES helper: AES/CBC/PKCS5Padding with the given text IV and key,
 * carried as Base64 text. A failure is logged and gives null.
 */
package com.misarel.hei.android.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCbcUtil {
    private static final String TAG = "[AESCbcUtil] ";

    public static String encrypt(String data, String iv, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, iv, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            HeLog.e(TAG, "encrypt failed", e);
            return null;
        }
    }

    public static String decrypt(String data, String iv, String key) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, iv, key).doFinal(Base64.getDecoder().decode(data));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            HeLog.e(TAG, "decrypt failed", e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String iv, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
