package com.velvera.ssm.common;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the database password for the configuration files and decrypts it again for the
 * connection pool: AES/CBC/PKCS5Padding, key and IV derived from a fixed pass phrase as in
 * EncryptorUtil.calculateIVandKey, result Base64 encoded.
 */
public final class DBEncryptorUtil {

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    private static final String PASS_PHRASE = "ssm.db.password.encryptor";

    private DBEncryptorUtil() {
    }

    /**
     * Encrypts aPlainText and returns it Base64 encoded; null stays null.
     */
    public static String encryptByAESAndBase64(String aPlainText) throws GeneralSecurityException {
        if (aPlainText == null) {
            return null;
        }
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE).doFinal(aPlainText.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /**
     * Decrypts a text made by encryptByAESAndBase64; null stays null.
     *
     * @throws GeneralSecurityException when aBase64Text is not Base64 or was not encrypted with this
     *         key
     */
    public static String decryptByAESAndBase64(String aBase64Text) throws GeneralSecurityException {
        if (aBase64Text == null) {
            return null;
        }
        byte[] encrypted;
        try {
            encrypted = Base64.getMimeDecoder().decode(aBase64Text.trim());
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("The text is not Base64 encoded", e);
        }
        byte[] plain = getCipher(Cipher.DECRYPT_MODE).doFinal(encrypted);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher getCipher(int aMode) throws GeneralSecurityException {
        String[] ivAndKey = EncryptorUtil.calculateIVandKey(PASS_PHRASE);
        SecretKeySpec keySpec = new SecretKeySpec(ivAndKey[1].getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(aMode, keySpec, new IvParameterSpec(ivAndKey[0].getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
