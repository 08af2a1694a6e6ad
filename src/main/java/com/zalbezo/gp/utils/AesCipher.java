/*
 * Encrypts and decrypts strings with AES in CBC mode, turning plaintext into Base64 text and back.
 * The constructor derives a 256-bit key from a SHA-256 digest of a fixed passphrase, then builds
 * the cipher and IV once. encrypt and decrypt reinitialise that shared Cipher on every call, so
 * one instance must not be used from two threads at once. Null or empty input maps to an empty
 * string, and any failure is rethrown unchecked through sneakyThrow.
 */
package com.zalbezo.gp.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private AlgorithmParameterSpec ivSpec;
    private SecretKeySpec keySpec;
    private Cipher cipher;

    public AesCipher() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update("YOUR_AES_PASSPHRASE".getBytes("UTF-8"));
            byte[] keyBytes = new byte[32];
            // SHA-256 yields exactly 32 bytes, so the copy takes the whole digest as an AES-256
            // key.
            System.arraycopy(digest.digest(), 0, keyBytes, 0, keyBytes.length);
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            keySpec = new SecretKeySpec(keyBytes, "AES");
            ivSpec = getIv();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public AlgorithmParameterSpec getIv() {
        // CBC needs an IV of one AES block, 16 bytes; a new spec object is built on each call.
        byte[] iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        return new IvParameterSpec(iv);
    }

    public String encrypt(String str) {
        try {
            if (str != null && !"".equals(str)) {
                // The Cipher is shared by encrypt and decrypt, so its mode has to be set again
                // before each doFinal.
                cipher.init(Cipher.ENCRYPT_MODE, this.keySpec, this.ivSpec);
                byte[]
                        encrypted = cipher.doFinal(str.getBytes("UTF-8"));
                // Base64.DEFAULT inserts line breaks in long output; decrypt decodes with the same
                // flag, so it accepts them.
                return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");
            } else {
                return "";
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public String decrypt(String str) {
        try {
            if (str != null && !"".equals(str)) {
                cipher.init(Cipher.DECRYPT_MODE, this.keySpec, this.ivSpec);
                byte[]
                        bytes = Base64.decode(str, Base64.DEFAULT);
                byte[]
                        decrypted = cipher.doFinal(bytes);
                return new String(decrypted, "UTF-8");
            } else {
                return "";
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return type only lets callers write throw sneakyThrow(t); this line always throws
        // and never returns.
        throw (T) thrown;
    }
}
