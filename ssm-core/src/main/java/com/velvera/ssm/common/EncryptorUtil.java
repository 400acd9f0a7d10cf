package com.velvera.ssm.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;


public class EncryptorUtil {
    
    public static void main(String[] args) {
        if (args.length != 2) {
            System.out.println("2 arguments must be provided.");
            System.exit(1);
            return;
        }
        String mode = args[0];
        String data = args[1];
        if (mode.trim().toLowerCase(Locale.ENGLISH).equals("encode")) {
            System.out.print(encode(data));
        }
        if (mode.trim().toLowerCase(Locale.ENGLISH).equals("decode")) {
            System.out.print(decode(data));
        }
        System.exit(0);
    }   
    
    /**
     * Encode a string using Base64 
     * @param data A string to encode
     * @return Encoded string
     */
    public static String encode(String data) {
        Base64 base64 = new Base64();
        Charset isoCharset = Charset.defaultCharset();       
        return new String(base64.encode(data.getBytes(isoCharset)), isoCharset);
    }
    
    /**
     * Decode a string using Base64 
     * @param data A string to decode
     * @return Decoded string
     */
    public static String decode(String data) {
        Base64 base64 = new Base64();
        Charset isoCharset = Charset.defaultCharset();    
        return new String(base64.decode(data.getBytes(isoCharset)), isoCharset);
    }
    
    /**
     * Ensure string is Base 64 encoded by regular expression
     * @param data A string to check
     * @return True if it's a Base 64 encoded string, otherwise false
     */
    public static boolean isBase64EncodedString(String data) {
        String pattern =
                "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        Pattern patt = Pattern.compile(pattern);
        Matcher matcher = patt.matcher(data);
        return matcher.matches();
    }

    /**
     * Calculate IV and key base on a specific key by MD5 algorithm
     * @param someKey Specific key to calculate key and IV
     * @return Index of element 0 means IV, and index of 1 means key which are consist of 16 characters
     */
    public static String[] calculateIVandKey(String someKey) {
        String md5 = DigestUtils.md5Hex(someKey);
        String[] keyIV = new String[2];
        keyIV[0] = md5.substring(0, 16);
        keyIV[1] = md5.substring(16);
        return keyIV;
    }

    /**
     * Encrypt or decrypt a file by using an initialized cipher
     * @param method Not used
     * @param cipher Cipher already initialized for encryption or decryption
     * @param srcPath Source file path
     * @param dstPath Result output path
     * @throws InvalidKeyException Declared only
     * @throws NoSuchAlgorithmException Declared only
     * @throws NoSuchPaddingException Declared only
     * @throws InvalidAlgorithmParameterException Declared only
     * @throws FileNotFoundException If source file is not available
     * @throws IllegalBlockSizeException If encryption fail
     * @throws BadPaddingException If encryption fail
     * @throws IOException If can't write content to file
     */
    public static void encOrDecFileByCipher(String method, Cipher cipher,
            String srcPath, String dstPath) throws InvalidKeyException,
                NoSuchAlgorithmException, NoSuchPaddingException,
                InvalidAlgorithmParameterException, FileNotFoundException,
                IllegalBlockSizeException, BadPaddingException, IOException {
        outputAESFile(cipher, srcPath, dstPath);
    }

    /**
     * Encrypt a file. AES/CBC/PKCS5Padding
     * @param key Any key; the AES key and IV are derived from its MD5 hash
     * @param sourceFile The file to encrypt
     * @param targetFile Store file after successful encryption
     * @throws InvalidKeyException If the given key is inappropriate for encrypting, or its size is
     *         out of an implementation maximum size
     * @throws NoSuchAlgorithmException If no provider supports a Cipher implementation of the
     *         specified algorithm
     * @throws NoSuchPaddingException If no provider supports a padding scheme
     * @throws InvalidAlgorithmParameterException if iv length is not 16
     * @throws FileNotFoundException If source file is not available
     * @throws IllegalBlockSizeException If encryption fail
     * @throws BadPaddingException If encryption fail
     * @throws IOException If can't write content to file
     */
    public static void encryptFileByCipher_AES_CBC(String key, String sourceFile, String targetFile)
            throws InvalidKeyException, NoSuchAlgorithmException,
                NoSuchPaddingException, InvalidAlgorithmParameterException,
                FileNotFoundException, IllegalBlockSizeException,
                BadPaddingException, IOException {
        Cipher encipher = getAESCBCCipher(key, Cipher.ENCRYPT_MODE);
        outputAESFile(encipher, sourceFile, targetFile);
    }

    /**
     * Decrypt file by key which is same setting as encryption
     * @param key The same key that was used to encrypt a file
     * @param sourceFile The encrypted file to decrypt
     * @param targetFile Store file after successful decryption
     * @throws InvalidKeyException If the given key is inappropriate for encrypting, or its size is
     *         out of an implementation maximum size
     * @throws NoSuchAlgorithmException If no provider supports a Cipher implementation of the
     *         specified algorithm
     * @throws NoSuchPaddingException If no provider supports a padding scheme
     * @throws InvalidAlgorithmParameterException if iv length is not 16
     * @throws FileNotFoundException If source file is not available
     * @throws IllegalBlockSizeException If encryption fail
     * @throws BadPaddingException If encryption fail
     * @throws IOException If can't write content to file
     */
    public static void decryptFileByCipher_AES_CBC(String key, String sourceFile, String targetFile)
            throws InvalidKeyException, NoSuchAlgorithmException,
                NoSuchPaddingException, InvalidAlgorithmParameterException,
                FileNotFoundException, IllegalBlockSizeException,
                BadPaddingException, IOException {
        Cipher decipher = getAESCBCCipher(key, Cipher.DECRYPT_MODE);
        outputAESFile(decipher, sourceFile, targetFile);
    }

    private static Cipher getAESCBCCipher(String key, int cipherMode)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
                NoSuchPaddingException, InvalidKeyException,
                InvalidAlgorithmParameterException {
        String algorithm = "AES/CBC/PKCS5Padding";
        if (key == null) {
            throw new RuntimeException("Key can not be null!");
        }
        String[] keyIV = calculateIVandKey(key);
        SecretKeySpec keySpec = new SecretKeySpec(keyIV[1].getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(cipherMode, keySpec, new IvParameterSpec(keyIV[0].getBytes("UTF-8")));
        return cipher;
    }
    
    private static void outputAESFile(Cipher cipher, String sourceFile, String targetFile)
            throws FileNotFoundException, IOException, IllegalBlockSizeException,
                BadPaddingException {
        try (FileInputStream in = new FileInputStream(sourceFile);
                FileOutputStream out = new FileOutputStream(targetFile)) {
            byte[] buffer = new byte[1024];
            int offset;
            while ((offset = in.read(buffer)) != -1) {
                byte[] results = cipher.update(buffer, 0, offset);
                if (results != null) {
                    out.write(results);
                }
            }
            byte[] results = cipher.doFinal();        
            if (results != null) {
                out.write(results);
            }
        }
    }

    /**
     * Encrypt a string as a Base64 encoded string
     * @param key Any key; the AES key and IV are derived from its MD5 hash
     * @param text Some text to encrypt
     * @return A Base64 encoded result
     * @throws InvalidKeyException If the given key is inappropriate for encrypting, or its size is
     *         out of an implementation maximum size
     * @throws NoSuchAlgorithmException If no provider supports a Cipher implementation of the
     *         specified algorithm
     * @throws NoSuchPaddingException If no provider supports a padding scheme
     * @throws InvalidAlgorithmParameterException if iv length is not 16
     * @throws FileNotFoundException If source file is not available
     * @throws IllegalBlockSizeException If encryption fail
     * @throws BadPaddingException If encryption fail
     * @throws IOException If can't write content to file
     */
    public static String encryptStringByCipher_AES_CBC(String key, String text)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
                InvalidAlgorithmParameterException, FileNotFoundException,
                IllegalBlockSizeException, BadPaddingException, IOException {
        Cipher encipher = getAESCBCCipher(key, Cipher.ENCRYPT_MODE);
        byte[] results = encipher.doFinal(text.getBytes());
        return java.util.Base64.getMimeEncoder().encodeToString(results);
    }

    /**
     * Decrypt the Base64 encoded string to text.
     * @param key A key that is used to encrypt the original data 
     * @param base64String Encrypted string which is Base64 encoded
     * @return A plain text after decryption
     * @throws InvalidKeyException If the given key is inappropriate for encrypting, or its size is
     *         out of an implementation maximum size
     * @throws NoSuchAlgorithmException If no provider supports a Cipher implementation of the
     *         specified algorithm
     * @throws NoSuchPaddingException If no provider supports a padding scheme
     * @throws InvalidAlgorithmParameterException if iv length is not 16
     * @throws FileNotFoundException If source file is not available
     * @throws IllegalBlockSizeException If encryption fail
     * @throws BadPaddingException If encryption fail
     * @throws IOException If can't write content to file
     */
    public static String decryptStringByCipher_AES_CBC(String key, String base64String)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
                InvalidAlgorithmParameterException, FileNotFoundException,
                IllegalBlockSizeException, BadPaddingException, IOException {
        Cipher decipher = getAESCBCCipher(key, Cipher.DECRYPT_MODE);
        byte[] results = decipher.doFinal(java.util.Base64.getMimeDecoder().decode(base64String));
        return new String(results);
    }

    /**
     * Basic authentication token: Base64 of "user:password" (UTF-8).
     */
    public static String generateBasicToken(String user, String password) {
        return java.util.Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static final int GCM_SALT_LENGTH = 16;
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_BITS = 128;
    private static final int GCM_KEY_ITERATIONS = 65536;

    /**
     * Encrypts content with AES/GCM. The key is derived from aKey with PBKDF2WithHmacSHA256 and a
     * random salt. Result layout: salt (16 bytes), IV (12 bytes), cipher text with tag.
     */
    public static byte[] encryptContentByCipherAESGCM(String aKey, byte[] content)
            throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException,
                InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException,
                java.security.spec.InvalidKeySpecException {
        java.security.SecureRandom random = new java.security.SecureRandom();
        byte[] salt = new byte[GCM_SALT_LENGTH];
        byte[] iv = new byte[GCM_IV_LENGTH];
        random.nextBytes(salt);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, deriveAESKey(aKey, salt), new javax.crypto.spec.GCMParameterSpec(GCM_TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(content);
        byte[] result = new byte[salt.length + iv.length + encrypted.length];
        System.arraycopy(salt, 0, result, 0, salt.length);
        System.arraycopy(iv, 0, result, salt.length, iv.length);
        System.arraycopy(encrypted, 0, result, salt.length + iv.length, encrypted.length);
        return result;
    }

    /**
     * Decrypts content made by encryptContentByCipherAESGCM with the same aKey.
     *
     * @throws BadPaddingException when the key is wrong or the content was altered
     */
    public static byte[] decryptContentByCipherAESGCM(String aKey, byte[] content)
            throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException,
                InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException,
                java.security.spec.InvalidKeySpecException {
        if (content == null || content.length < GCM_SALT_LENGTH + GCM_IV_LENGTH) {
            throw new IllegalBlockSizeException("The encrypted content is too short");
        }
        byte[] salt = java.util.Arrays.copyOfRange(content, 0, GCM_SALT_LENGTH);
        byte[] iv = java.util.Arrays.copyOfRange(content, GCM_SALT_LENGTH, GCM_SALT_LENGTH + GCM_IV_LENGTH);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, deriveAESKey(aKey, salt), new javax.crypto.spec.GCMParameterSpec(GCM_TAG_BITS, iv));
        return cipher.doFinal(content, GCM_SALT_LENGTH + GCM_IV_LENGTH, content.length - GCM_SALT_LENGTH - GCM_IV_LENGTH);
    }

    private static SecretKeySpec deriveAESKey(String aKey, byte[] salt)
            throws NoSuchAlgorithmException, java.security.spec.InvalidKeySpecException {
        if (aKey == null) {
            throw new java.security.spec.InvalidKeySpecException("Key can not be null!");
        }
        javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        byte[] keyBytes = factory.generateSecret(
                new javax.crypto.spec.PBEKeySpec(aKey.toCharArray(), salt, GCM_KEY_ITERATIONS, 256)).getEncoded();
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * Reads an RSA public key from its Base64 X.509 (SubjectPublicKeyInfo) encoding.
     */
    public static java.security.PublicKey loadPublicKey(String base64Key)
            throws NoSuchAlgorithmException, java.security.spec.InvalidKeySpecException {
        byte[] der = java.util.Base64.getMimeDecoder().decode(base64Key.trim());
        return java.security.KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(der));
    }

    /**
     * Reads an RSA private key from its Base64 PKCS#8 encoding.
     */
    private static java.security.PrivateKey loadPrivateKey(String base64Key)
            throws NoSuchAlgorithmException, java.security.spec.InvalidKeySpecException {
        if (base64Key == null) {
            throw new java.security.spec.InvalidKeySpecException("Key can not be null!");
        }
        byte[] der;
        try {
            der = java.util.Base64.getMimeDecoder().decode(base64Key.trim());
        } catch (IllegalArgumentException e) {
            throw new java.security.spec.InvalidKeySpecException(e);
        }
        return java.security.KeyFactory.getInstance("RSA").generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(der));
    }

    /**
     * Encrypts text (UTF-8) with an RSA private key given as Base64 PKCS#8, block by block
     * (RSA/ECB/PKCS1Padding); the result is Base64 encoded. decryptStringByCipher_RSA with the
     * matching public key reverses it.
     */
    public static String encryptByPrivateKey(String plainText, String base64PrivateKey)
            throws InvalidKeyException, NoSuchAlgorithmException, java.security.spec.InvalidKeySpecException,
                NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        java.security.PrivateKey key = loadPrivateKey(base64PrivateKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int blockSize = rsaKeyBytes(key) - 11;
        byte[] result = doRSABlocks(cipher, plainText.getBytes(java.nio.charset.StandardCharsets.UTF_8), blockSize);
        return java.util.Base64.getEncoder().encodeToString(result);
    }

    /**
     * Decrypts Base64 text made by encryptByPrivateKey with the matching RSA public key.
     */
    public static String decryptStringByCipher_RSA(java.security.PublicKey publicKey, String base64String)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
                IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] encrypted = java.util.Base64.getMimeDecoder().decode(base64String.trim());
        byte[] plain = doRSABlocks(cipher, encrypted, rsaKeyBytes(publicKey));
        return new String(plain, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static int rsaKeyBytes(java.security.Key key) throws InvalidKeyException {
        if (!(key instanceof java.security.interfaces.RSAKey)) {
            throw new InvalidKeyException("Not an RSA key");
        }
        return (((java.security.interfaces.RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doRSABlocks(Cipher cipher, byte[] input, int blockSize)
            throws IllegalBlockSizeException, BadPaddingException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += blockSize) {
            int len = Math.min(blockSize, input.length - offset);
            byte[] block = cipher.doFinal(input, offset, len);
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }
}
