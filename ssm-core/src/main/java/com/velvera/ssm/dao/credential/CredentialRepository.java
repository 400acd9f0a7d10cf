/*
 * Keeps credentials in memory keyed by token, with per-token listeners that run whenever a
 * credential is read or updated. Entries expire after a period without access, 60 minutes unless
 * the constructor is given another duration. Expired entries are collected in a side list that
 * getExpiredCredentials drains. The cache removal listener ties the maps together: any removal
 * other than a replacement also drops the listener registered under that token.
 */
package com.velvera.ssm.dao.credential;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.repository.ICredentialRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.sf.ehcache.util.concurrent.ConcurrentHashMap;

public class CredentialRepository implements ICredentialRepository {
    private static final long DEFAULT_TIMEOUT = 60L;
    private static final TimeUnit DEFAULT_TIMEOUT_UNIT = TimeUnit.MINUTES;

    private Cache<String, Credential> cacheCredential;

    private List<Credential> expiredCredential;

    /**
     * Keyed by the same string as the credential token; invokeListener looks listeners up by
     * token, so a listener only fires if its id equals a token.
     */
    private Map<String, Consumer<Credential>> readWriteListener;

    public CredentialRepository() {
        this(DEFAULT_TIMEOUT, DEFAULT_TIMEOUT_UNIT);
    }

    public CredentialRepository(long duration, TimeUnit unit) {
        readWriteListener = new ConcurrentHashMap<>();
        expiredCredential = Collections.synchronizedList(new ArrayList<>());
        cacheCredential = CacheBuilder.newBuilder()
                                      .expireAfterAccess(duration, unit)
                                      .removalListener(notification -> {
                                          // Guava notices expiry only during cache maintenance,
                                          // which runs during other cache operations or cleanUp,
                                          // so a credential may reach this list some time after it
                                          // actually timed out.
                                          if (notification.getCause() == RemovalCause.EXPIRED) {
                                              expiredCredential.add((Credential) notification.getValue());
                                          }
                                          // A put under an existing token, as in update, is a
                                          // REPLACED removal. Skipping that cause keeps the
                                          // listener across updates, while expiry, invalidation
                                          // and other removals drop it.
                                          if (notification.getCause() != RemovalCause.REPLACED) {
                                              readWriteListener.remove(notification.getKey());
                                          }
                                      })
                                      .build();
    }

    @Override
    public void addReadWriteListener(String id, Consumer<Credential> listener) {
        readWriteListener.put(id, listener);
    }

    @Override
    public void add(Credential credential) {
        // Unlike update, this does not notify the listener for the token.
        cacheCredential.put(credential.getToken(), credential);
    }

    private void invokeListener(String id, Credential credential) {
        Consumer<Credential> consumer = readWriteListener.get(id);

        if (consumer != null) {
            consumer.accept(credential);
        }
    }

    @Override
    public void update(Credential credential) {
        cacheCredential.put(credential.getToken(), credential);
        invokeListener(credential.getToken(), credential);
    }

    @Override
    public void delete(String token) {
        cacheCredential.invalidate(token);
        // When the entry exists, the removal listener already drops the listener on invalidation;
        // this line also covers a token that has a listener but no cached credential.
        readWriteListener.remove(token);
    }

    @Override
    public Credential get(String token) {
        // getIfPresent counts as an access, so each successful read restarts the expiry timer for
        // this token.
        Credential credential = cacheCredential.getIfPresent(token);

        if (credential != null) {
            invokeListener(token, credential);
        }

        return credential;
    }

    @Override
    public List<Credential> getCredentialsByRole(String role) {
        // Exact membership test on each cached credential's roles, collected into a new list.
        return cacheCredential.asMap()
                              .values()
                              .stream()
                              .filter((credential) -> credential.getRoles().contains(role))
                              .collect(Collectors.toList());
    }

    @Override
    public List<Credential> getExpiredCredentials() {
        // Execute the pending work in this cache immediately and synchronously.
        cacheCredential.cleanUp();
        List<Credential> list;
        // The synchronized list locks each call separately. Copy-then-clear must be one step under
        // its lock, so that a credential added by the removal listener on another thread between
        // the two is not lost.
        synchronized (expiredCredential) {
            list = new ArrayList<>(expiredCredential);
            expiredCredential.clear();
        }

        // Derived credentials are drained along with the rest but are not returned.
        return list.stream().filter(credential -> !credential.isDerived()).collect(Collectors.toList());
    }

    @Override
    public boolean isUserExisted(String username) {
        // Linear scan over the cached credentials, comparing usernames exactly.
        for (Credential credential : cacheCredential.asMap().values()) {
            if (credential.getUsername().equals(username)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<Credential> getDerivedCredentails() {
        return cacheCredential.asMap().values().stream().filter(Credential::isDerived).collect(Collectors.toList());
    }

}
