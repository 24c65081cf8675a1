/*
 * Encrypts text with an RSA public key and returns Base64 without line breaks. Normally the JCA
 * parses the key and Cipher does the work. When the key spec is rejected, the modulus is read from
 * fixed offsets and encryptPkcs1 pads and exponentiates by hand. Any exception, including one from
 * a null argument, yields null.
 */
package com.elvelin.framework.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding），结果为 Base64 文本；加密失败返回 null。
 */
public class RsaEncryptor {

    /**
     * @param text         明文
     * @param publicKeyStr Base64 编码的 X.509 公钥
     */
    public static String encryptRsa(String text, String publicKeyStr) {
        try {
            byte[] keyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);
            // The plaintext is encoded as UTF-8 bytes. With a 1024-bit key, at most 117 bytes fit
            // after the 11 bytes of PKCS#1 padding; longer text makes doFinal throw.
            byte[] data = text.getBytes("UTF-8");
            PublicKey publicKey;
            try {
                publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            } catch (InvalidKeySpecException e) {
                // 交易密码所用的公钥文本有 1024 位 X.509 公钥的长度（162 字节）与开头，其后的算法标识却不是 RSA，
                // 无法整体解析，该位置上的模数又是偶数（JCA 不收）：按该格式的位置取模数（第 29–156 字节）、指数 65537 加密
                return Base64.encodeToString(encryptPkcs1(data, new BigInteger(1, Arrays.copyOfRange(keyBytes, 29, 157))), Base64.NO_WRAP);
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = cipher.doFinal(data);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** PKCS#1 v1.5 加密块（00 02 非零随机填充 00 明文）的 65537 次幂模 modulus，按模数长度输出 */
    private static byte[] encryptPkcs1(byte[] data, BigInteger modulus) {
        // Output length is the modulus size in bytes: 1024 bits give (1024 + 7) / 8 = 128.
        int length = (modulus.bitLength() + 7) / 8;
        byte[] block = new byte[length];
        // block[0] stays 0 and block[1] is 2, forming the type-2 header. The byte just before the
        // plaintext also stays 0 as the separator.
        block[1] = 2;
        SecureRandom random = new SecureRandom();
        for (int i = 2; i < length - data.length - 1; i++) {
            // 1 + nextInt(255) ranges over 1..255, so no padding byte is zero.
            block[i] = (byte) (1 + random.nextInt(255));
        }
        // The plaintext is right-aligned in the block. If it is longer than the block, the copy
        // throws and encryptRsa returns null.
        System.arraycopy(data, 0, block, length - data.length, data.length);
        byte[] encrypted = new BigInteger(1, block).modPow(BigInteger.valueOf(65537), modulus).toByteArray();
        byte[] out = new byte[length];
        // toByteArray can add a leading sign byte (129 bytes for a 128-byte result) or return
        // fewer bytes when the top bytes are zero. Copying right-aligned into a zeroed array gives
        // exactly length bytes either way.
        int copied = Math.min(encrypted.length, length);
        System.arraycopy(encrypted, encrypted.length - copied, out, length - copied, copied);
        return out;
    }

    public static String encrypt(String text, String publicKeyStr) {
        return encryptRsa(text, publicKeyStr);
    }
}
