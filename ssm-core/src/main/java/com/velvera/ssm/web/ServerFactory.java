package com.velvera.ssm.web;

import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;

/**
 * Factory used to create a Jetty Server
 * Warning!
 * If you update a version of Jetty. Information about some configurations of Jetty may update.
 * So, it is required to review the new Jetty API and confirm these new API.
 */
public class ServerFactory {
	/** default max form content size */
	private static final String DEFAULT_MAX_FORM_CONTENT_SIZE = "500000";
	
	/** default max form keys */
	private static final String DEFAULT_MAX_FORM_KEYS = "50000";
	
	/**
	 * Constructor - Setup to use a singleton to make sure all applications use the same instance to get/create a server.
	 */
	private ServerFactory(){
	}
	
	/**
	 * Eagerly created and never replaced, so every caller of get() shares this one instance. The
	 * factory keeps no per-server state.
	 */
	private static ServerFactory instance = new ServerFactory();
	
	/**
	 * Get an instance of the ServerFactory.
	 * 
	 * @return An instance of the ServerFactory.
	 */
	public static ServerFactory get(){
		return instance;
	}
	
	/**
	 * Create an instance of the server.
	 * @param webConfig The web configuration.
	 * @param ssmSslContextFactory The SSM SSL Context Factory.
	 * @return An instance of the Server.
	 */
	public Server create(SSMWebConfig webConfig, SSMSslContextFactory ssmSslContextFactory) {
		QueuedThreadPool threadPool = new QueuedThreadPool();
		threadPool.setMaxThreads(500);
		
		Server server = new Server(threadPool);
		server.setStopAtShutdown(true);
		// On JVM shutdown Jetty stops the server, waiting up to 500 ms for a graceful stop.
		server.setStopTimeout(500L);
		
		// Both limits apply to every request. A JVM system property with the same key overrides
		// the default.
		setupJettyAttribute(server,"org.eclipse.jetty.server.Request.maxFormContentSize",
				DEFAULT_MAX_FORM_CONTENT_SIZE);
		setupJettyAttribute(server,"org.eclipse.jetty.server.Request.maxFormKeys",
				DEFAULT_MAX_FORM_KEYS);
		server.addBean(new ScheduledExecutorScheduler());
		
		setupHttpConfigurations(webConfig, server, ssmSslContextFactory);
		
		return server;
	}
	
	/**
	 * Setup HTTP Configurations.
	 * @param webConfig The web configuration.
	 * @param server The Jetty Server.
	 * @param ssmSslContextFactory The SSM SSL Context Factory.
	 */
	private void setupHttpConfigurations(SSMWebConfig webConfig, Server server, SSMSslContextFactory ssmSslContextFactory) {
		// Setup common configurations for HTTP and HTTPS.
		HttpConfiguration httpConfig = createGeneralHttpConfigurations(webConfig.getSSLPort());
		
		// With both flags off the server gets no connector. Both connectors start from the same
		// httpConfig.
		setupHttpConnectorIfHttpEnabled(httpConfig, webConfig, server);
		setupHttpsConnectorIfHttpsEnabled(httpConfig, webConfig, server, ssmSslContextFactory);
	}
	
	/**
	 * Setup HTTPS Connector if enable HTTPS in WebConfig.
	 * 
	 * @param httpConfig The HTTP Configurations.
	 * @param webConfig The Web Configuration.
	 * @param server The Jetty Server.
	 * @param ssmSslContextFactory The SSM SSL Context Factory.
	 */
	private static void setupHttpsConnectorIfHttpsEnabled(HttpConfiguration httpConfig, 
			SSMWebConfig webConfig, Server server, SSMSslContextFactory ssmSslContextFactory) {
		if (!webConfig.isEnableHttps()) {
			return;
		}
		
		// This must run before getSslContextFactory() below, which reads the factory it prepares.
		ssmSslContextFactory.create(webConfig);
		
		// The HSTS customizer goes on a copy, so the plain HTTP connector's shared configuration
		// never sends the Strict-Transport-Security header.
		HttpConfiguration httpsConfig = new HttpConfiguration(httpConfig);
		SecureRequestCustomizer secureRequestCustomizer = new SecureRequestCustomizer();
		// 31536000 seconds = 365 days.
		secureRequestCustomizer.setStsMaxAge(31536000L);
		secureRequestCustomizer.setStsIncludeSubDomains(true);
		httpsConfig.addCustomizer(secureRequestCustomizer);
		
		// SSL is decrypted first, then handed to the connection factory whose protocol is named
		// here, HTTP/1.1.
		ServerConnector sslConnector = new ServerConnector(server, 
				new ConnectionFactory[]{new SslConnectionFactory(ssmSslContextFactory.getSslContextFactory(), 
						HttpVersion.HTTP_1_1.asString()),
				new HttpConnectionFactory(httpsConfig)});
		// No idle timeout is set here, so HTTPS keeps Jetty's default rather than the 30 s used
		// for HTTP.
		sslConnector.setPort(webConfig.getSSLPort());
		server.addConnector(sslConnector);
	}
	
	/**
	 * Setup HTTP Connector if HTTP is enabled in WebConfig.
	 * 
	 * @param httpConfig The HTTP Configurations.
	 * @param webConfig The Web config
	 * @param server The Jetty Server.
	 */
	private static void setupHttpConnectorIfHttpEnabled(HttpConfiguration httpConfig, SSMWebConfig webConfig, 
			Server server) {
		if (!webConfig.isEnableHttp()) {
			return;
		}
		
		ServerConnector connector = new ServerConnector(server, 
				new ConnectionFactory[]{new HttpConnectionFactory(httpConfig)});
		connector.setPort(webConfig.getPort());
		connector.setIdleTimeout(30000L);
		server.addConnector(connector);
	}
	
	/**
	 * Create general HTTP Configurations.
	 * Cautionary note: Call this method instead of creating the instance of HTTP Configurations directly.
	 * The reason is that this method can help setup some configurations which all instances of 
	 *   HTTP configurations are required.
	 *   You only need to call the copy constructor of the instance which has been setup by this method.
	 * 
	 * @param sslPort The SSL Port
	 * @return A general HTTP Configuration.
	 */
	private static HttpConfiguration createGeneralHttpConfigurations(int sslPort) {
		HttpConfiguration httpConfig = new HttpConfiguration();
		httpConfig.setSecureScheme("https");
		// Uses the SSL port even when HTTPS is disabled.
		httpConfig.setSecurePort(sslPort);
		// 32 KiB output buffer. Request and response headers are capped at 8 KiB each.
		httpConfig.setOutputBufferSize(32768);
		httpConfig.setRequestHeaderSize(8192);
		httpConfig.setResponseHeaderSize(8192);
		httpConfig.setSendServerVersion(true);
		httpConfig.setSendDateHeader(false);
		
		return httpConfig;
	}
	
	/**
	 * Setup a Jetty attribute and system property.
	 * 
	 * @param server The server.
	 * @param key The key
	 * @param defaultValue The default value.
	 */
	private static void setupJettyAttribute(Server server, String key, String defaultValue) {
		// A property value that is not an integer makes Integer.parseInt throw
		// NumberFormatException, which escapes create(). Writing the value back means later
		// readers of the system property see the value in effect.
		String prop = System.getProperty(key, defaultValue);
        
        server.setAttribute(key, Integer.parseInt(prop));
        System.setProperty(key, prop);
	}
}
