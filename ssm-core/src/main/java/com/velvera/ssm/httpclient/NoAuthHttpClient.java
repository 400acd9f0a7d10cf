/*
 * Sends requests through the base class unchanged, adding no Authorization header or other
 * headers.
 */
package com.velvera.ssm.httpclient;

import java.net.URI;

import javax.ws.rs.client.Client;

public class NoAuthHttpClient extends AbstractHttpClient {

	public NoAuthHttpClient(URI serviceRootUri, Client httpClient) {
		super(serviceRootUri, httpClient);
	}
}
