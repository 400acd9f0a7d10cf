/*
 * Opens an HTTP or HTTPS connection to a stored address and returns the response body as a stream.
 * The no-argument getInputStream passes a null body, which sends a GET, while a non-empty body
 * turns the request into a POST. On HTTPS connections, initTrustManager sets the socket factory
 * and host name verifier before any request is sent.
 */
package com.velvera.ssm.common.io.filedownload;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.AllTrustingTrustManager;
import com.velvera.ssm.common.net.ssl.NoopHostNameVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpFileDownloader implements IFileDownloader {

    private String address;
    /**
     * Optional header as name and value; null sends no extra header.
     */
    private Pair<String, String> token;

    public HttpFileDownloader(String address, Pair<String, String> token) {
        this.address = address;
        this.token = token;
    }
    @Override
    public InputStream getInputStream() throws IOException, GeneralSecurityException {
        return getInputStream(null);
    }

    /* (non-Javadoc)
     * @see com.velvera.ssm.common.io.filedownload.IFileDownloader#getInputStream(java.lang.String)
     */
    @Override
    public InputStream getInputStream(String requestBody) throws IOException, GeneralSecurityException {
        URL url = new URL(address);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (conn instanceof HttpsURLConnection) {
            initTrustManager((HttpsURLConnection) conn);
        }

        // A zero timeout means connecting and reading wait without limit.
        conn.setConnectTimeout(0);
        conn.setReadTimeout(0);

        if (token != null) {
            conn.setRequestProperty(token.getFirst(), token.getSecond());
        }

        // Null and empty bodies both keep the default GET; setDoOutput must come before the body
        // is written.
        if (!StringUtil.isEmpty(requestBody)) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            writeBodyToRequest(conn, requestBody);
        }

        // Reading the response code sends the request; any other status, such as 404 or even 206,
        // ends in DownloadFailedException.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new DownloadFailedException(conn.getResponseMessage(), conn.getResponseCode());
        }

        // The caller owns this stream and must close it.
        return conn.getInputStream();
    }

    private void writeBodyToRequest(HttpURLConnection con, String bodyString) throws IOException {
        try (OutputStream os = con.getOutputStream();) {
            // The body is sent as UTF-8; try-with-resources closes the output stream before the
            // response code is read.
            byte[] input = bodyString.getBytes(StandardCharsets.UTF_8);
            os.write(input, 0, input.length);
        }
    }

    private void initTrustManager(HttpsURLConnection conn) throws NoSuchAlgorithmException, KeyManagementException {
        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[] { AllTrustingTrustManager.getInstance() };

        // Install the all-trusting trust manager on this connection only
        SSLContext sc = SSLContext.getInstance("TLS");
        // A null key manager array means no client certificate is presented.
        sc.init(null, trustAllCerts, new SecureRandom());
        conn.setSSLSocketFactory(sc.getSocketFactory());

        // Create all-trusting host name verifier
        NoopHostNameVerifier allHostsValid = new NoopHostNameVerifier();

        // Install the all-trusting host verifier on this connection only
        conn.setHostnameVerifier(allHostsValid);
    }

}
