/*
 * Opens a Redfish session with a JSON login, then sends the session token on later requests
 * through the setupRequest hook. login posts the account to the sessions collection and keeps two
 * headers from a 2xx reply: the token and the session's Location. logout needs both to send its
 * DELETE and clears them either way, so the same client can log in again.
 */
package com.velvera.redfish;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * HTTPS client of the text commands that logs in to a Redfish session and authenticates each
 * request with its X-Auth-Token. {@link #logout()} deletes the session.
 */
public class RedfishSessionClient extends BasicAuthClient {
    static final String SESSIONS = "/redfish/v1/SessionService/Sessions";

    private String token;
    private String sessionUri;

    public RedfishSessionClient(IPMIInterfaceConfig config) {
        super(config);
    }

    /**
     * Opens the session; returns the HTTP status of the login.
     */
    public int login() throws IOException {
        ObjectNode body = new ObjectMapper().createObjectNode();
        body.put("UserName", config.getUserName());
        body.put("Password", config.getPassword());
        // Any status from 200 to 210 counts as success. A 2xx reply without an X-Auth-Token header
        // leaves token null, so isLoggedIn stays false.
        int status = super.execute(postJson(body.toString()));
        if (status >= 200 && status <= 210) {
            for (Header header : getResponseHeader()) {
                if ("X-Auth-Token".equalsIgnoreCase(header.getName())) {
                    token = header.getValue().trim();
                } else if ("Location".equalsIgnoreCase(header.getName())) {
                    sessionUri = header.getValue().trim();
                }
            }
        }
        return status;
    }

    /**
     * Deletes the session, if one is open.
     */
    public void logout() throws IOException {
        if (token != null && sessionUri != null) {
            // A relative Location such as "/redfish/v1/SessionService/Sessions/7" is joined to the
            // base URL. One that already starts with "http" is used as it is.
            String url = sessionUri.startsWith("http") ? sessionUri : baseUrl() + sessionUri;
            send_https_delete(url);
        }
        token = null;
        sessionUri = null;
    }

    public boolean isLoggedIn() {
        return token != null;
    }

    @Override
    protected void setupRequest(HttpRequestBase request) throws IOException {
        // No header is set until login has stored a token.
        if (token != null) {
            request.setHeader("X-Auth-Token", token);
        }
    }

    private HttpRequestBase postJson(String json) {
        org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(baseUrl() + SESSIONS);
        post.setEntity(new org.apache.http.entity.StringEntity(json, org.apache.http.entity.ContentType.APPLICATION_JSON));
        return post;
    }

    private String baseUrl() {
        return "https://" + RedfishHttpUtils.getUrlIP(config.getIp());
    }
}
