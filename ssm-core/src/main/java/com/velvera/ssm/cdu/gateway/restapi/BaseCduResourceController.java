/*
 * Holds a CDU's address and login, defaulting to ADMIN/ADMIN, and lazily builds one HTTP client
 * from them with basic auth and retries. Every setter drops the cached client, so the next
 * getWebClient call rebuilds it with the current values. The setters return the subclass type, so
 * configuration calls can be chained.
 */
package com.velvera.ssm.cdu.gateway.restapi;

import com.velvera.ssm.cdu.gateway.restapi.httpclient.CduHttpClientBuilder;
import com.velvera.ssm.cdu.gateway.restapi.httpclient.CduHttpClientProvider;
import com.velvera.ssm.httpclient.HttpClient;

import java.net.URI;

public class BaseCduResourceController<T extends BaseCduResourceController<?>> {
	private String username = "ADMIN";
	private String password = "ADMIN";
	private URI rootService;
	/**
	 * Static, so every controller instance shares this one builder.
	 */
	private static CduHttpClientBuilder webClientBuilder = new CduHttpClientBuilder(new CduHttpClientProvider());
	private HttpClient client;

	/**
	 * Built on first use from the root service and credentials set at that moment, and then
	 * reused until the root service or credentials are changed.
	 */
	protected HttpClient getWebClient() {
		if (client == null) {
			client = createWebClient();
		}
		return client;
	}

	public String getUsername() {
		return username;
	}

	public T setUsername(String username) {
		this.username = username;
		this.client = null;
		// The unchecked cast is correct only when T is the concrete subclass itself; that is what
		// lets setter calls chain on the subclass type.
		return (T) this;
	}

	public String getPassword() {
		return password;
	}

	public T setPassword(String password) {
		this.password = password;
		this.client = null;
		return (T) this;
	}

	public URI getRootService() {
		return rootService;
	}

	public T setRootService(URI rootService) {
		this.rootService = rootService;
		this.client = null;
		return (T) this;
	}

	private HttpClient createWebClient() {
		// Reads rootService and the credentials at build time, so a client always reflects the
		// values set before its first use.
		CduHttpClientBuilder.Builder builder = webClientBuilder.newInstance(rootService);
		return builder
				.withBasicAuth(username, password)
				.retryable()
				.build();
	}
}
