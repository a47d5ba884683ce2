/*
 * Computes an HMAC-SHA1 of a string with a string key and returns it as lowercase hex, or as
 * Base64 of that hex text.
 */
package com.selviro.ysframework.http.kfq;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Sha1Utils {

    private static final String MAC_NAME = "HmacSHA1";
    public static final String ENCODING = "UTF-8";

    public static String base64Encrypt(String content, String encryptKey) throws Exception {

        String data = encrypt(content, encryptKey);

        // Encodes the 40 hex characters rather than the 20 raw MAC bytes, so the result is 56
        // Base64 characters. NO_WRAP keeps it on one line.
        return Base64.encodeToString(data.getBytes(ENCODING), Base64.NO_WRAP);
    }

    public static String encrypt(String content, String encryptKey) throws Exception {
        byte[] data = encryptKey.getBytes(ENCODING);
        //根据给定的字节数组构造一个密钥。第二参数指定一个密钥算法的名称
        SecretKeySpec secretKey = new SecretKeySpec(data, MAC_NAME);

        // 创建并初始化 Mac 对象
        Mac mac = Mac.getInstance(MAC_NAME);
        mac.init(secretKey);
        //完成 Mac 操作
        byte[] text = content.getBytes(ENCODING);

        return byte2hex(mac.doFinal(text));
    }

    public static String byte2hex(final byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; b != null && n < b.length; n++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255, giving "ff" rather than
            // "ffffffff". A one-digit value such as 10 is padded to "0a".
            stmp = Integer.toHexString(b[n] & 0XFF);
            if (stmp.length() == 1) {
                hs = hs + '0';
            }
            hs = hs + stmp;

        }
        return hs;

    }
}
