/*
 * Encrypts or decrypts with either the fixed key or the changeable key2 and returns uppercase hex;
 * chars map to bytes through ISO-8859-1, so each char must lie between 0 and 255.
 */
package com.mivenex.ble.jbs;

import com.mivenex.Utils.Hex;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/* JBS01的AES-128 ECB(无填充)：key1固定，key2为模块发来的随机数 */
public class HMAes {
    static final byte[] KEY1 = bytes(Hex.hex2char("4A4253303153454352455431323334AB"));
    /**
     * key2 equals KEY1 until AES_Chang_Key2 installs new bytes; it is static, so the change
     * applies to every later Key2 call.
     */
    static byte[] key2 = KEY1;

    static public void AES_Chang_Key2(char[] rand) {
        key2 = bytes(rand);
    }

    static public String AES_Key1_Encryption(char[] data, int len) {
        return aes(Cipher.ENCRYPT_MODE, KEY1, data, len);
    }

    static public String AES_Key1_Decryption(char[] data, int len) {
        return aes(Cipher.DECRYPT_MODE, KEY1, data, len);
    }

    static public String AES_Key2_Encryption(char[] data, int len) {
        return aes(Cipher.ENCRYPT_MODE, key2, data, len);
    }

    static public String AES_Key2_Decryption(char[] data, int len) {
        return aes(Cipher.DECRYPT_MODE, key2, data, len);
    }

    static byte[] bytes(char[] data) {
        return new String(data).getBytes(StandardCharsets.ISO_8859_1);
    }

    static String aes(int mode, byte[] key, char[] data, int len) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            // Only the first len bytes are processed, and with NoPadding len must be a multiple of
            // 16; 16 bytes give 32 hex digits.
            return Hex.bytes2hex(cipher.doFinal(bytes(data), 0, len));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
