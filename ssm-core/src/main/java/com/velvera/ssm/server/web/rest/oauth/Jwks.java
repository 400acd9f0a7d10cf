/*
 * Builds RSA JSON Web Keys for signing tokens. generateRsa creates a fresh key pair through the
 * JDK provider and wraps both halves in a Nimbus RSAKey under a random UUID key id, so each call
 * yields a distinct key.
 */
package com.velvera.ssm.server.web.rest.oauth;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.UUID;

import com.nimbusds.jose.jwk.RSAKey;

/**
 * Keys the authorization server signs its tokens with.
 */
public final class Jwks {

    /**
     * Key length in bits handed to the generator.
     */
    private static final int RSA_KEY_SIZE = 2048;

    private Jwks() {
    }

    /** A new 2048-bit RSA key pair with a random key id. */
    public static RSAKey generateRsa() {
        KeyPair keyPair = generateRsaKey();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // The key id lets a verifier pick this key out of a JWK set.
        return new RSAKey.Builder(publicKey)
                .privateKey(privateKey)
                .keyID(UUID.randomUUID().toString())
                .build();
    }

    private static KeyPair generateRsaKey() {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(RSA_KEY_SIZE);
            return keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException ex) {
            // Every Java platform is required to support RSA, so reaching this means the runtime
            // itself is broken.
            throw new IllegalStateException(ex);
        }
    }
}
