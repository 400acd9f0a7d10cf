/*
 * Builds an HTTPS client aimed at the local host's loopback address, taking the port and
 * basic-auth credentials from a WebInfoProvider.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.httpclient.HttpClient;
import com.velvera.ssm.httpclient.SSMHttpClientBuilder;
import com.velvera.ssm.httpclient.SSMHttpClientProvider;

import java.net.URI;

public class BasicHttpClientProvider {
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    private String address;
    private WebInfoProvider webInfoProvider;

    public BasicHttpClientProvider(WebInfoProvider webInfo) {
        // The loopback literal is resolved once here, while the port and credentials are read
        // again on each getHttpsClient call.
        this.address = NetUtils.getLoopbackAddressNoScopeLiteral().get();
        this.webInfoProvider = webInfo;
    }

    public HttpClient getHttpsClient() {
        WebInfo webInfo = webInfoProvider.getWebInfo();
        String url = HTTPS_PREFIX + address + ":" + webInfo.getPort();
        SSMHttpClientProvider httpProvider = new SSMHttpClientProvider();
        // A new provider and client are built on every call, so later changes to the web info take
        // effect.
        SSMHttpClientBuilder.Builder clientBuilder = new SSMHttpClientBuilder(httpProvider).newInstance(URI.create(url));
        return clientBuilder.withBasicAuth(webInfo.getUsername(), webInfo.getPassword()).build();
    }
}
