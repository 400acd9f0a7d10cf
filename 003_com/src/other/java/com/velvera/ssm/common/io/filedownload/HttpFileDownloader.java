/*
 * Opens a streaming HTTP or HTTPS download from a fixed address, adding at most one request
 * header. Each getInputStream call opens a new connection and checks the status before handing
 * back the body stream.
 */
package com.velvera.ssm.common.io.filedownload;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.net.AllTrustingTrustManager;
import com.velvera.ssm.common.net.ssl.NoopHostNameVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpFileDownloader implements IFileDownloader {
    private String address;
    private Pair<String, String> token;

    public HttpFileDownloader(String address, Pair<String, String> token) {
        this.address = address;
        this.token = token;
    }

    public InputStream getInputStream() throws IOException, GeneralSecurityException {

        URL url = new URL(address);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        // Only HTTPS connections get the custom socket factory and host name verifier; plain HTTP
        // skips this step.
        if (connection instanceof HttpsURLConnection) {
            initTrustManager((HttpsURLConnection) connection);
        }

        // Downloading a file may be time-consuming and the default value is 0.
        // So we don't set any timeout to it here.
        connection.setConnectTimeout(0);
        connection.setReadTimeout(0);
        
        // The token pair becomes one header, first value as name and second as value; a null token
        // adds none.
        if(token != null) {
           connection.setRequestProperty(token.getFirst(), token.getSecond());
        }

        // getResponseCode sends the request, so every header must be set above. Any status other
        // than 200, such as 206 or 404, disconnects and throws DownloadFailedException carrying
        // the status message.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new DownloadFailedException(connection.getResponseMessage());
        }

        // The caller owns the returned stream and must close it to release the connection.
        return connection.getInputStream();
    }

    private void initTrustManager(HttpsURLConnection connection) throws NoSuchAlgorithmException, KeyManagementException {

        TrustManager[] trustManagers = new TrustManager[] {AllTrustingTrustManager.getInstance()};
        // Install the all-trusting trust manager
        SSLContext sc = SSLContext.getInstance("TLS");

        sc.init(null, trustManagers, new SecureRandom());

        connection.setSSLSocketFactory(sc.getSocketFactory());
        connection.setHostnameVerifier(new NoopHostNameVerifier());
    }
}
