package com.velvera.ssm.tool.genconfig;

/**
 * Login and address of a host being discovered without an agent, and whether to probe it for
 * a CDU.
 */
public class HostInfo {

    private final String id;
    private final String password;
    private final String url;
    private final String port;
    private final boolean detectCdu;

    public HostInfo(String id, String password, String url, String port, boolean detectCdu) {
        this.id = id;
        this.password = password;
        this.url = url;
        this.port = port;
        this.detectCdu = detectCdu;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    /** The host address (IP or name). */
    public String getUrl() {
        return url;
    }

    public String getPort() {
        return port;
    }

    public boolean isDetectCdu() {
        return detectCdu;
    }
}
