/*
 * Holds the REST API base path, SSL port and account credentials that WebInfoProvider builds once;
 * SystemInfoAttacher reads only the REST path to form its request URLs.
 */
package com.velvera.ssm.callhome.core.notification;

public class WebInfo {
    private String restAPIPath;
    private int port;
    private String username;
    private String password;

    public WebInfo(String restAPIPath, int port, String username, String password) {
        this.restAPIPath = restAPIPath;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getRestapiPath() {
        return restAPIPath;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
