/*
 * Limits requests per Authorization header value with Bucket4j token buckets, before Spring passes
 * them to a controller. preHandle first lets exempt requests through: those with an Auth header, a
 * verified X-Auth-Token, a loopback address or an exempt URI. It then gets or creates the caller's
 * bucket in a Guava cache and takes one token. On success it reports the tokens left in
 * X-RateLimit-Remaining. When the bucket is empty it sets X-RateLimit-Reset to the seconds until
 * refill and throws a 429 RestControllerException with a localized message.
 */
package com.velvera.ssm.server.web.rest.ratelimit;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.velvera.ssm.redfish.utils.TokenGenerator;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;

import io.github.bucket4j.Bandwidth;
import io.github.bucket4j.Bucket;
import io.github.bucket4j.Bucket4j;
import io.github.bucket4j.ConsumptionProbe;
import io.github.bucket4j.Refill;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * An interceptor to provide rate limit of requests per user.
 */
public class RateLimitInterceptor implements HandlerInterceptor {

    private static Logger logger = LoggerFactory.getLogger(RateLimitInterceptor.class);

    private static final String HEADER_AUTH = "Auth";
    private static final String HEADER_AUTHORIZATION = "Authorization";

    private static final String HEADER_RATE_LIMIT_REMAINING = "X-RateLimit-Remaining";
    private static final String HEADER_RATE_LIMIT_RESET = "X-RateLimit-Reset";

    private static final String TOO_MANY_REQUESTS_I18N_KEY = "RateLimitInterceptor.error.tooManyRequests";

    /**
     * Keyed by the Authorization header value. An entry unused for 30 minutes is evicted, so the
     * key's next request gets a new, full bucket.
     */
    private final Cache<String, Bucket> cache = CacheBuilder.newBuilder()
            .expireAfterAccess(30, TimeUnit.MINUTES)
            .build();
    /**
     * Each bucket holds 100 tokens and gets all 100 back at once every minute rather than
     * gradually. A key may therefore send 100 requests at any pace within the minute, and the
     * 101st is refused until the refill.
     */
    private final Bandwidth bandWidth = Bandwidth.classic(100, Refill.intervally(100, Duration.ofMinutes(1)));

    /**
     * Loopback addresses in the form getRemoteAddr returns them, IPv4 plain and IPv6 in brackets;
     * requests from these addresses skip the limit.
     */
    private static final List<String> UNLIMITED_BANDWIDTH_IP_LIST = Collections
            .unmodifiableList(Arrays.asList(
                    "127.0.0.1",
                    "[0:0:0:0:0:0:0:1]"
            ));

    @Autowired
    private RestResourceBundle restResourceBundle;

    public RateLimitInterceptor() {
        logger.info("initializing RateLimitInterceptor...");

    }

    /**
     * Gets the bucket of the api key. If the bucket does not exists, create a new one.
     * @param apiKey the api key.
     * @return the bucket of the api key.
     */
    public Bucket resolveBucket(String apiKey) throws ExecutionException {
        // Guava's Cache.get runs the loader once per absent key, so concurrent first requests for
        // one key share a single bucket. A failure inside the loader surfaces as
        // ExecutionException.
        return cache.get(apiKey, this::newBucket);
    }

    /**
     * Creates a new bucket.
     *
     * @return a new bucket
     */
    private Bucket newBucket() {
        return Bucket4j.builder().addLimit(bandWidth).build();
    }

    private boolean inUnlimitedBandwidthUriList(String requestUri) {
        // Lowercases the request URI and tests substring containment, so a longer path that
        // contains an entry, such as "/api/reminders/42", is exempt as well. A null URI is never
        // exempt.
        return requestUri != null && RateLimitConsts.UNLIMITED_BANDWIDTH_URI_LIST.stream()
                .anyMatch(uri -> requestUri.toLowerCase(Locale.ENGLISH).contains(uri));
    }

    private boolean inUnlimitedBandwidthList(HttpServletRequest request) {
        // TokenAuthenticationFilter has refused a request whose Auth header is not a valid session
        // token; an X-Auth-Token is only checked there for bmcResource, so it is checked here.
        return request.getHeader(HEADER_AUTH) != null
                || TokenGenerator.get().verifyToken(request.getHeader("X-Auth-Token"))
                || UNLIMITED_BANDWIDTH_IP_LIST.contains(request.getRemoteAddr())
                || inUnlimitedBandwidthUriList(request.getRequestURI());
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        if (inUnlimitedBandwidthList(request)) {
            return true;
        }

        String apiKey = request.getHeader(HEADER_AUTHORIZATION);
        if (apiKey == null) {
            // requests without an api key share one bucket
            apiKey = "";
        }

        // Tokens are taken only after the exemption check, so exempt requests never draw down a
        // bucket.
        Bucket tokenBucket = resolveBucket(apiKey);
        ConsumptionProbe probe = tokenBucket.tryConsumeAndReturnRemaining(1);
        if (probe.isConsumed()) {
            response.addHeader(HEADER_RATE_LIMIT_REMAINING, String.valueOf(probe.getRemainingTokens()));
            return true;
        }

        // Integer division truncates to whole seconds: 59.9 s until refill is reported as 59, and
        // anything under one second as 0.
        long waitForRefill = probe.getNanosToWaitForRefill() / 1_000_000_000;
        response.addHeader(HEADER_RATE_LIMIT_RESET, String.valueOf(waitForRefill));
        String message = restResourceBundle.getMessage(request, TOO_MANY_REQUESTS_I18N_KEY);
        throw new RestControllerException(HttpStatus.TOO_MANY_REQUESTS, message);
    }
}
