/*
 * Authenticates each request with a Bearer token fetched by a POST through a separate HttpClient
 * to a fixed path. The token is cached and fetched again only when it is empty or
 * isAccessTokenTimeout reports it close to expiry, based on the exp claim in its second
 * dot-separated segment. One write lock guards both the check-and-fetch and the clearing. As a
 * result, concurrent requests pass through customizeRequestBuilder one at a time and at most one
 * fetch runs at once. A 401 response clears the cached token, so the next request fetches a new
 * one.
 */
package com.velvera.ssm.httpclient;

import com.google.common.base.Strings;
import com.google.gson.JsonElement;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.json.JsonUtil;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Invocation;

import org.apache.commons.codec.binary.Base64;

public class ClientCredentialsHttpClient extends AbstractHttpClient {
    private static final int TIME_OUT_MINS_LIMIT = 5;
    private final HttpClient fetchAccessTokenHttpClient;
    private final String uri;
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private String accessToken;

    public ClientCredentialsHttpClient(URI serviceRootUri, Client httpClient, HttpClient fetchAccessTokenHttpClient, String uri) {
        super(serviceRootUri, httpClient);
        this.fetchAccessTokenHttpClient = fetchAccessTokenHttpClient;
        this.uri = uri;
    }

    /**
     * The write lock, not the read lock, is taken even when the token is reused, because the check
     * and a possible fetch must happen as one step.
     */
    protected void customizeRequestBuilder(Invocation.Builder requestBuilder) throws HttpClientException, NoAccessTokenException {
        this.lock.writeLock().lock();

        try {
            if (Strings.isNullOrEmpty(this.accessToken) || isAccessTokenTimeout(this.accessToken)) {
                HttpResponse<String> response = this.fetchAccessTokenHttpClient.doPost(this.uri);
                // An absent entity is parsed as an empty string.
                String result = response.getEntity().orElse("");
                JsonElement element = JsonUtil.parse(result);
                // A response without an access_token field throws NoAccessTokenException, and the
                // old token is left in place.
                if (!element.getAsJsonObject().has("access_token")) {
                    throw new NoAccessTokenException("Failed to get access_token");
                }

                this.accessToken = element.getAsJsonObject().get("access_token").getAsString();
            }

            // Set after any refresh, so the header always carries the current cached token.
            requestBuilder.header("Authorization", "Bearer " + this.accessToken);
        } finally {
            this.lock.writeLock().unlock();
        }

    }

    protected <T> void afterSubmit(HttpResponse<T> response) {
        // Only 401 clears the token; other statuses, including 403, leave it cached.
        if (response.getStatus() == 401) {
            this.lock.writeLock().lock();

            try {
                this.clearAccessToken();
            } finally {
                this.lock.writeLock().unlock();
            }

        }
    }

    private void clearAccessToken() {
        // Set to an empty string, which Strings.isNullOrEmpty treats like null, so the next
        // request fetches again.
        this.accessToken = "";
    }

    private static boolean isAccessTokenTimeout(String accessToken) {
        int subtractionMin = DateUtil.subtractionMin(getExpireDate(accessToken), DateUtil.getNow());
        // subtractionMin is now minus expiry, so the token is renewed once fewer than 5 minutes
        // (TIME_OUT_MINS_LIMIT) are left or it has expired.
        return subtractionMin > -TIME_OUT_MINS_LIMIT;
    }

    private static Date getExpireDate(String accessToken) {
        // Takes the part between the first and second dots. A token with no dot throws
        // ArrayIndexOutOfBoundsException out of customizeRequestBuilder.
        String payload = accessToken.split("\\.")[1];
        byte[] decodePayload = Base64.decodeBase64(payload);
        JsonElement element = JsonUtil.parse(new String(decodePayload, StandardCharsets.UTF_8));
        String expireTime = element.getAsJsonObject().get("exp").getAsString();
        // exp is read as seconds since the epoch and multiplied by 1000 to get milliseconds. For
        // example, exp 60 becomes 60000 ms.
        return new Date(Long.valueOf(expireTime) * 1000L);
    }
}
