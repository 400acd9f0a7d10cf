/*
 * Holds the request paths that are exempt from per-key rate limiting. RateLimitInterceptor
 * lowercases each incoming URI and lets the request through when the URI contains any of these
 * entries.
 */
package com.velvera.ssm.server.web.rest.ratelimit;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Helper to store the constants for rate limit.
 */
public class RateLimitConsts {

    private RateLimitConsts() {

    }

    /**
     * Entries are lowercased with Locale.ENGLISH so the contains check is case-insensitive; for
     * example, "/OfflineDiag" is stored as "/offlinediag".
     */
    public static final List<String> UNLIMITED_BANDWIDTH_URI_LIST = Collections
            .unmodifiableList(Arrays.asList(
                    "/api/reminders".toLowerCase(Locale.ENGLISH),
                    "/OfflineDiag".toLowerCase(Locale.ENGLISH),
                    "/api/redfishEventReceiver".toLowerCase(Locale.ENGLISH),
                    "/websocket/endpoint".toLowerCase(Locale.ENGLISH)
            ));
}
