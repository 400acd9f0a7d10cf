/*
 * Builds an HTTP client for one SSM web endpoint, aimed at that endpoint's host URI and set up for
 * basic authentication. The credentials come from the AuthProvider given at construction.
 */
package com.velvera.ssm.server.notification;

import com.velvera.ssm.httpclient.HttpClient;
import com.velvera.ssm.httpclient.SSMHttpClientBuilder;
import com.velvera.ssm.httpclient.SSMHttpClientProvider;
import com.velvera.ssm.server.discovery.SSMWebInfo;

import java.net.URI;

public class BasicHttpClientProvider {
	
	private AuthProvider authProvider;
	
	public BasicHttpClientProvider(AuthProvider authProvider) {
		this.authProvider=authProvider;
	}
	
	public HttpClient createClient(SSMWebInfo webInfo) {

	    String hostURI = webInfo.getHostURI();
	    // Credentials are fetched anew for every client, so a provider whose values change between
	    // calls is reflected at once.
	    UserAuthBean user = authProvider.getUserAuthBean();
	    
	    // URI.create throws IllegalArgumentException for a malformed host URI.
	    SSMHttpClientBuilder.Builder clientBuilder = new SSMHttpClientBuilder(new SSMHttpClientProvider()).newInstance(URI.create(hostURI));
	    HttpClient httpClient = clientBuilder.withBasicAuth(user.getUsername(), user.getPassword()).build();
	    
	    return httpClient;
	}

}
