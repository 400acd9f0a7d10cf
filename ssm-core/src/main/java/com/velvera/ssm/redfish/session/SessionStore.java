/*
 * Caches one Redfish session credential per service root URI in a Guava cache that drops entries
 * after IDLE_MINUTES without access. On a miss, getSessionCredential opens a session by posting
 * UserName and Password through a client without authentication. It keeps the X-Auth-Token header
 * and the session id taken from the Location header. Evictions by expiry, by a credential change
 * or by invalidateCache and invalidateAll go to the removal listener the caller supplies, which
 * runs on a separate thread pool rather than on the calling thread.
 */
package com.velvera.ssm.redfish.session;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.ssm.redfish.client.HttpClientProvider;
import com.velvera.ssm.redfish.client.NoAuthRedfishHttpClient;
import com.velvera.ssm.redfish.client.RedfishSessionCredential;
import com.velvera.ssm.redfish.response.RedfishResponse;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Redfish sessions opened by this process, one per service root. A session is opened on first
 * use (POST to the SessionService with the account), reused while in use, and closed through the
 * removal listener when it has been idle for {@link #IDLE_MINUTES} or is invalidated.
 */
public class SessionStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionStore.class);
    static final String SESSIONS_PATH = "/redfish/v1/SessionService/Sessions";
    static final String AUTH_TOKEN_HEADER = "X-Auth-Token";
    static final long IDLE_MINUTES = 5L;

    private final HttpClientProvider httpClientProvider;
    private final Cache<String, RedfishSessionCredential> sessions;

    private SessionStore(HttpClientProvider httpClientProvider,
            RemovalListener<String, RedfishSessionCredential> removalListener, int cleanerThreads) {
        this.httpClientProvider = httpClientProvider;
        // At least one cleaner thread is created even when cleanerThreads is zero or negative, so
        // -2 gives a pool of one.
        ExecutorService cleaner = Executors.newFixedThreadPool(Math.max(1, cleanerThreads),
                ThreadFactoryBuilder.get("redfishSessionCleaner").build());
        // Each read resets the idle clock, so a session used at least every five minutes stays
        // cached. Guava expires entries during later cache operations rather than on a timer, so
        // the listener may hear of an idle session only when the cache is next touched.
        this.sessions = CacheBuilder.newBuilder()
                .expireAfterAccess(IDLE_MINUTES, TimeUnit.MINUTES)
                .removalListener(RemovalListeners.asynchronous(removalListener, cleaner))
                .build();
    }

    public static SessionStore newInstance(HttpClientProvider httpClientProvider,
            RemovalListener<String, RedfishSessionCredential> removalListener, int cleanerThreads) {
        return new SessionStore(httpClientProvider, removalListener, cleanerThreads);
    }

    /**
     * The session for this service root opened with this account, opening one when there is none
     * (or when the one there was opened with other credentials). Failures to open it come wrapped
     * in an ExecutionException whose cause is the RedfishClientException.
     */
    public RedfishSessionCredential getSessionCredential(String serviceRootUri, String account, String password)
            throws ExecutionException {
        RedfishSessionCredential credential = sessions.getIfPresent(serviceRootUri);
        // A cached session opened with other credentials is evicted first, so the listener
        // receives it and the get below opens a new one for the new account.
        if (credential != null && !credential.isOpenedWith(account, password)) {
            sessions.invalidate(serviceRootUri);
        }
        // Concurrent callers for the same root wait for a single load; an exception from
        // createSession is not cached, so the next call tries again.
        return sessions.get(serviceRootUri, () -> createSession(serviceRootUri, account, password));
    }

    public void invalidateCache(String serviceRootUri) {
        sessions.invalidate(serviceRootUri);
    }

    public void invalidateAll() {
        sessions.invalidateAll();
    }

    private RedfishSessionCredential createSession(String serviceRootUri, String account, String password)
            throws RedfishClientException {
        NoAuthRedfishHttpClient client = new NoAuthRedfishHttpClient(URI.create(serviceRootUri),
                httpClientProvider.getClient());
        Map<String, String> body = new LinkedHashMap<>();
        body.put("UserName", account);
        body.put("Password", password);
        RedfishResponse<String> response = client.post(SESSIONS_PATH, body);

        String token = firstHeader(response, AUTH_TOKEN_HEADER);
        // Without a token the session cannot be used, so the load fails and nothing is cached.
        if (token == null) {
            throw new RedfishClientException("No " + AUTH_TOKEN_HEADER + " in the session reply of " + serviceRootUri);
        }
        // The session id is the last path segment of Location, so
        // "/redfish/v1/SessionService/Sessions/7" gives "7"; with no Location the id stays null in
        // the credential.
        String sessionId = response.getLocation().map(SessionStore::lastSegment).orElse(null);
        LOGGER.debug("Session {} opened on {}", sessionId, serviceRootUri);
        return new RedfishSessionCredential(sessionId, token, account, password);
    }

    private static String firstHeader(RedfishResponse<?> response, String name) {
        List<Object> values = response.getHeaders().get(name);
        // Only the first header value is used; a missing, empty or null-valued header counts as
        // absent.
        if (values == null || values.isEmpty() || values.get(0) == null) {
            return null;
        }
        return values.get(0).toString();
    }

    private static String lastSegment(URI location) {
        String path = location.getPath();
        if (path == null) {
            return null;
        }
        // The trailing slash is dropped first so that "/Sessions/7/" still gives "7" rather than
        // an empty string.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
