/*
 * Opens a stream from a URL through the JDK URLConnection, optionally sending one extra request
 * header.
 */
package com.velvera.ssm.common.io.filedownload;

import com.velvera.ssm.common.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;

public class DefaultFileDownloader implements IFileDownloader {

    private String address;
    private Pair<String, String> token;

    public DefaultFileDownloader(String address, Pair<String, String> token) {
        this.address = address;
        this.token = token;
    }

    @Override
    public InputStream getInputStream() throws IOException, GeneralSecurityException {
        URL url = new URL(address);
        URLConnection conn = url.openConnection();
        // A zero timeout means no limit, so connecting and reading may block indefinitely.
        conn.setConnectTimeout(0);
        conn.setReadTimeout(0);

        // Without a token no extra header is sent; otherwise first is the header name, second its
        // value.
        if (token != null) {
            conn.setRequestProperty(token.getFirst(), token.getSecond());
        }
        return conn.getInputStream();
    }

}
