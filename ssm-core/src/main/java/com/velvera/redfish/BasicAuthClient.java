/*
 * Sends requests to one BMC's Redfish service through Apache HttpClient. Each send_* method builds
 * a request, and execute (or the download path) adds a Basic Authorization header, sends the
 * request on a fresh client and stores the status, headers and body in fields. The getters and
 * printResult read those fields. The fields hold only the latest reply, so a later call overwrites
 * them, and they must be read before the next request. Uploads go through MultipartFormEntity,
 * which can be wrapped in ProgressEntity to report the percentage sent.
 */
package com.velvera.redfish;

import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

/**
 * HTTPS client of the text commands for a BMC's Redfish service, authenticating with HTTP Basic.
 * BMCs serve self-signed certificates, so the certificate is not checked. Each call keeps the
 * status, headers and body of its reply for the caller to read.
 */
public class BasicAuthClient {
    /**
     * The connection must be made within 10 s. The 300 s socket timeout limits each wait for data
     * to five minutes.
     */
    static final int CONNECT_TIMEOUT_MS = 10000;
    static final int SOCKET_TIMEOUT_MS = 300000;

    protected final IPMIInterfaceConfig config;
    private int statusCode;
    /**
     * These start empty rather than null, so the getters and printResult work before any request
     * is made.
     */
    private Header[] responseHeader = new Header[0];
    private String responseString = "";

    public BasicAuthClient(IPMIInterfaceConfig config) {
        this.config = config;
    }

    public int send_https_get(String url) throws IOException {
        return execute(new HttpGet(url));
    }

    public int send_https_delete(String url) throws IOException {
        return execute(new HttpDelete(url));
    }

    public int send_https_post(String url, String body) throws IOException {
        HttpPost post = new HttpPost(url);
        // A null body is sent as an empty JSON entity instead of failing.
        post.setEntity(new StringEntity(body == null ? "" : body, ContentType.APPLICATION_JSON));
        return execute(post);
    }

    public int send_https_patch(String url, String body) throws IOException {
        HttpPatch patch = new HttpPatch(url);
        patch.setEntity(new StringEntity(body == null ? "" : body, ContentType.APPLICATION_JSON));
        return execute(patch);
    }

    /**
     * POSTs an empty JSON body and saves a successful reply's body to fileName.
     */
    public int send_http_post_download(String url, String fileName) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity("{}", ContentType.APPLICATION_JSON));
        // This path does not use execute, because it streams the body to a file instead of reading
        // it as text, so the Authorization header is added here directly.
        setupRequest(post);
        try (CloseableHttpClient client = createClient(); CloseableHttpResponse response = client.execute(post)) {
            statusCode = response.getStatusLine().getStatusCode();
            responseHeader = response.getAllHeaders();
            HttpEntity entity = response.getEntity();
            // Only statuses 200 through 210 count as success; the body then goes straight to the
            // file and responseString is cleared. Any other status keeps the error body as text.
            // Example: a 404 with a JSON error body never opens the file, and getResponseString
            // returns that JSON.
            if (statusCode >= 200 && statusCode <= 210 && entity != null) {
                try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(fileName)) {
                    in.transferTo(out);
                }
                responseString = "";
            } else {
                responseString = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
            }
            return statusCode;
        }
    }

    /**
     * Multipart firmware upload: the JSON "UpdateParameters" and the image as "UpdateFile".
     */
    public int send_https_post_uploadFile(String url, String updateParameters, String fileName) throws IOException {
        HttpPost post = new HttpPost(url);
        File file = new File(fileName);
        // The parts are written in the order they are added, so UpdateParameters comes before the
        // image.
        post.setEntity(new MultipartFormEntity()
                .addText("UpdateParameters", updateParameters, ContentType.APPLICATION_JSON)
                .addFile("UpdateFile", file));
        return execute(post);
    }

    /**
     * Multipart upload of the image alone, reporting the percentage sent to progress.
     */
    public int send_https_post_uploadFile(String url, String fileName, IPMIDCMOEMCommand.Progress progress)
            throws IOException {
        HttpPost post = new HttpPost(url);
        File file = new File(fileName);
        HttpEntity multipart = new MultipartFormEntity().addFile("UpdateFile", file);
        // MultipartFormEntity reports its exact length, which ProgressEntity needs to turn bytes
        // written into a percentage.
        post.setEntity(new ProgressEntity(multipart, progress));
        return execute(post);
    }

    public Header[] getResponseHeader() {
        // Returns a copy, so callers cannot replace entries of the stored array.
        return responseHeader.clone();
    }

    public String getResponseString() {
        return responseString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Prints the status and body of the last reply.
     */
    public void printResult() {
        MOut.G(this).println("Status: " + statusCode);
        if (responseString != null && !responseString.isEmpty()) {
            MOut.G(this).println(responseString);
        }
    }

    /**
     * Adds the authentication of this client to a request.
     */
    protected void setupRequest(HttpRequestBase request) throws IOException {
        // The user name and password are joined with a colon and Base64-encoded from their UTF-8
        // bytes. Example: user admin and password pw give the header value Basic YWRtaW46cHc=.
        String token = config.getUserName() + ":" + config.getPassword();
        request.setHeader(HttpHeaders.AUTHORIZATION,
                "Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
    }

    protected int execute(HttpRequestBase request) throws IOException {
        setupRequest(request);
        // A new client is built and closed for every request, so no connection is reused between
        // calls.
        try (CloseableHttpClient client = createClient(); CloseableHttpResponse response = client.execute(request)) {
            statusCode = response.getStatusLine().getStatusCode();
            responseHeader = response.getAllHeaders();
            HttpEntity entity = response.getEntity();
            // The whole entity is read into a string here so that the response can be closed
            // before the caller looks at the body.
            responseString = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
            return statusCode;
        }
    }

    static CloseableHttpClient createClient() throws IOException {
        try {
            // TrustAllStrategy accepts any certificate chain and NoopHostnameVerifier skips
            // host-name matching, so a self-signed BMC certificate issued for another name still
            // connects.
            SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, TrustAllStrategy.INSTANCE).build();
            return HttpClients.custom()
                    .setSSLSocketFactory(new SSLConnectionSocketFactory(sslContext, NoopHostnameVerifier.INSTANCE))
                    .setDefaultRequestConfig(RequestConfig.custom()
                            .setConnectTimeout(CONNECT_TIMEOUT_MS)
                            .setSocketTimeout(SOCKET_TIMEOUT_MS)
                            .build())
                    .build();
        } catch (GeneralSecurityException e) {
            // Key-store and TLS setup errors are rethrown as IOException, so callers handle only
            // one exception type.
            throw new IOException("Failed to set up TLS", e);
        }
    }

    /**
     * Counts the bytes written and reports them as a percentage of the entity's length.
     */
    private static final class ProgressEntity extends org.apache.http.entity.HttpEntityWrapper {
        private final IPMIDCMOEMCommand.Progress progress;

        ProgressEntity(HttpEntity entity, IPMIDCMOEMCommand.Progress progress) {
            super(entity);
            this.progress = progress;
        }

        @Override
        public void writeTo(OutputStream outStream) throws IOException {
            // This is the wrapped entity's length. If it is unknown (negative) or zero, report
            // skips all progress updates.
            final long total = getContentLength();
            super.writeTo(new FilterOutputStream(outStream) {
                private long written;

                // FilterOutputStream by default writes a bulk array one byte at a time through
                // write(int). Overriding this method sends each chunk to the stream in one call
                // and counts it once.
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    report(len);
                }

                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    report(1);
                }

                private void report(int len) {
                    written += len;
                    // The percentage is computed in long arithmetic and capped at 100. Example:
                    // 250,000 of 1,000,000 bytes reports 25, and a count past the total still
                    // reports 100.
                    if (progress != null && total > 0) {
                        progress.setValue((int) Math.min(100, written * 100 / total));
                    }
                }
            });
        }
    }
}
