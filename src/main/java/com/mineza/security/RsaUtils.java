/*
 * Encrypts bytes with an RSA public key supplied as Base64 text of an X.509 encoding, with PKCS#1
 * v1.5 padding. Each call decodes the key and builds a new Cipher.
 */
package com.mineza.security;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（X.509 公钥，Base64 文本）
 */
public final class RsaUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RsaUtils() {
    }

    public static byte[] encryptWithPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With PKCS#1 padding the input can be at most the modulus length minus 11 bytes, for
        // example 245 bytes for a 2048-bit key, and longer data makes doFinal throw.
        return cipher.doFinal(data);
    }
}
