package com.velvera.ssm.redfish.utils;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

/**
 * One-time-use style access tokens handed to a BMC in a file action, so that the BMC can fetch
 * from or post to this server's bmcResource endpoint. A token is valid for
 * {@link #VALID_MINUTES} after it was issued.
 */
public final class TokenGenerator {
    static final long VALID_MINUTES = 30L;
    private static final int TOKEN_BYTES = 32;
    private static final TokenGenerator INSTANCE = new TokenGenerator();

    private final SecureRandom random = new SecureRandom();
    private final Cache<String, Boolean> issued = CacheBuilder.newBuilder()
            .expireAfterWrite(VALID_MINUTES, TimeUnit.MINUTES)
            .build();

    private TokenGenerator() {
    }

    public static TokenGenerator get() {
        return INSTANCE;
    }

    /**
     * A new random token, URL-safe, registered as valid.
     */
    public String getToken() {
        byte[] bytes = new byte[TOKEN_BYTES];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        issued.put(token, Boolean.TRUE);
        return token;
    }

    /**
     * Whether token was issued here and has not expired.
     */
    public boolean verifyToken(String token) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        return issued.getIfPresent(token) != null;
    }

    public void revokeToken(String token) {
        if (token != null) {
            issued.invalidate(token);
        }
    }
}
