/*
 * Boots an embedded Jetty server that hosts the agent's web application and hands back the Spring
 * root context that the application created. startServer loads a properties file into the shared
 * mProp, then resolves the keystore, web content and default descriptor paths. It builds an
 * optional TLS connector, a web app context guarded by two request filters, and a fallback handler
 * chain, then starts the server. The static fields server, mProp and mSpringContext are shared by
 * all methods, so the path helpers and fetchSslPort only work after startServer has loaded mProp,
 * and stopServer and getEnabledSecureProtocols need the server it created.
 */
package com.velvera.ssm.agent.web.plugin;

import com.velvera.ssm.agent.web.SD5WebPath;
import com.velvera.ssm.agent.web.SSMAgentApplication;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.ssl.KeyStoresTrustManager;
import com.velvera.ssm.web.security.verifier.HostHeaderVerifier;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jetty.ee10.servlet.ErrorHandler;
import org.eclipse.jetty.ee10.servlet.FilterHolder;
import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.DefaultHandler;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.URIUtil;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.web.context.WebApplicationContext;

public class SSMAgentWebStart {
    /**
     * Created by startServer and reused by stopServer and getEnabledSecureProtocols, so both of
     * those need startServer to have run first.
     */
    private static Server server;

    private static Logger logger = LoggerFactory.getLogger(SSMAgentWebStart.class);
    //PLATFORM DEPENDENT
    public static String BASEPATH = SD5WebPath.getPathString();

    //below are default configuration
    public static final int DEFAULT_PORT = 8181;
    public static final int DEFAULT_SSL_PORT = 8444;
    public static final String DEFAULT_KEYSTORE = "certificates/.keystore";
    public static final String DEFAULT_WEBXML_NAME = "webdefault.xml";
    /**
     * Computed once when the class initializes, so assigning a new BASEPATH later does not change
     * this path or DEFAULT_WAR.
     */
    public static final String DEFAULT_WEBXML_PATH = BASEPATH + File.separator + DEFAULT_WEBXML_NAME;
    public static final String DEFAULT_CONFIG_FILENAME = "agentweb.properties";
    public static final String DEFAULT_CONFIG_PATH = "config/" + DEFAULT_CONFIG_FILENAME;
    public static final String DEFAULT_WAR = BASEPATH + File.separator + "WebContent";
    public static final String DEFAULT_CONTEXT_PATH = Consts.SD5_WEB_CONTEXT;
    public static final boolean DEFAULT_ENABLE_HTTPS = true;
    /**
     * Regular expressions matched against cipher suite names: they drop every CBC-mode suite,
     * static RSA key exchange suites and DHE suites.
     */
    private static final String [] EXCLUDE_CIPHERS_PATTERN = {".*CBC.*","TLS_RSA.*","TLS_DHE.*"};

    /**
     * Set only after server.start() returns without throwing; stopServer does nothing while it is
     * false.
     */
    private static boolean mIsSSMWebStarted = false;
    /**
     * Filled by startServer before any helper that reads keystore, webcontentPath or sslPort is
     * called.
     */
    private static Properties mProp;

    private static ApplicationContext mSpringContext;

    public static ApplicationContext startServer(String aWebPluginPath){
        // Same as the two-argument form with no extension class loaders.
        return startServer(aWebPluginPath, Collections.emptyList());
    }

    public static ApplicationContext startServer(String aWebPluginPath, Collection<ClassLoader> aExtensionClassLoaders){
        // Reset first so that any failure caught below makes this call return null rather than a
        // context left over from an earlier start.
        mSpringContext = null;
        // These JSSE properties are set before any TLS object in this method is created, asking
        // for 2048-bit ephemeral DH keys and refusing renegotiation started by the client.
        System.setProperty("jdk.tls.ephemeralDHKeySize", "2048");
        System.setProperty("jdk.tls.rejectClientInitiatedRenegotiation", "true");

        try {
            String webPluginPath = aWebPluginPath;

            Resource res = getConfigResource(webPluginPath);

            // Loaded before the path and port helpers below run, because each of them reads mProp.
            mProp = new Properties();
            try (InputStream in = res.getInputStream()) {
                mProp.load(in);
            }

            String keystore = getKeyStore(webPluginPath);
            String warPath = getWarPath(webPluginPath);
            String defaultWebXml = getDefaultWebXml(webPluginPath);
            // Used only when the properties give no keystorePassword.
            String defaultPwd = KeyStoresTrustManager.create(Path.of(DEFAULT_KEYSTORE)).getKeyStorePass();

            int sslPort = fetchSslPort();
            // A configured password that matches the Base64 pattern is decoded with EncryptorUtil;
            // anything else is used as written. The pattern has no notion of intent, so a plain
            // value such as "abcd1234" also matches and is decoded, while an empty value does not
            // match and is passed on as the empty string.
            String keyPassword = (mProp.containsKey("keystorePassword")? isBase64Encoded((String) mProp.get("keystorePassword"))? EncryptorUtil.decode((String) mProp.get("keystorePassword")) : (String) mProp.get("keystorePassword") : defaultPwd);
            String contextPath = (mProp.containsKey("contextPath") ? (String) mProp.get("contextPath"): DEFAULT_CONTEXT_PATH);
            boolean enableHttps = true;

            try {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so a value
                // such as "yes" turns HTTPS off and no TLS connector is added below.
                enableHttps = (mProp.containsKey("enableHttps"))? Boolean.parseBoolean(mProp.get("enableHttps").toString()):true;
            } catch (Exception e) {
                logger.error(e.getMessage(),e);
            }

            QueuedThreadPool threadPool = new QueuedThreadPool();
            // Raises the pool limit to 500 worker threads.
            threadPool.setMaxThreads(500);
            server = new Server(threadPool);
            // Registers a JVM shutdown hook that stops the server; the stop timeout gives running
            // requests 500 ms to finish.
            server.setStopAtShutdown(true);
            server.setStopTimeout(500);
            server.addBean(new ScheduledExecutorScheduler());
            if (enableHttps) {
                // SSL Context Factory for HTTPS
                SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
                sslContextFactory.setKeyStorePath(keystore);
                sslContextFactory.setKeyStorePassword(keyPassword);
                sslContextFactory.setKeyManagerPassword(keyPassword);
                // The same keystore and password serve as both key store and trust store.
                sslContextFactory.setTrustStorePath(keystore);
                sslContextFactory.setTrustStorePassword(keyPassword);
                //Check client certificate with hostname
                sslContextFactory.setEndpointIdentificationAlgorithm("HTTPS");
                sslContextFactory.setNeedClientAuth(false);
                sslContextFactory.setWantClientAuth(false);

                String tlsProtocols = (mProp.containsKey("enableProtocols")) ? (String) mProp.get("enableProtocols") : null;
                if (StringUtils.isNotEmpty(tlsProtocols)) {
                    // A value such as "TLSv1.2, TLSv1.3" becomes ["TLSv1.2", "TLSv1.3"] after
                    // splitting on commas and trimming; when the key is missing or empty only
                    // TLSv1.3 is allowed.
                    String[] tlsArray = Arrays.stream(tlsProtocols.split(",")).map(String::trim).toArray(String[]::new);
                    sslContextFactory.setIncludeProtocols(tlsArray);
                } else {
                    sslContextFactory.setIncludeProtocols(new String[] { "TLSv1.3" });
                }
                sslContextFactory.setExcludeCipherSuites(EXCLUDE_CIPHERS_PATTERN);

                HttpConfiguration httpsConfig = new HttpConfiguration();
                SecureRequestCustomizer secureRequestCustomizer = new SecureRequestCustomizer();
                // 31536000 seconds is 365 days, sent in the Strict-Transport-Security header on
                // HTTPS responses together with includeSubDomains.
                secureRequestCustomizer.setStsMaxAge(31536000);
                secureRequestCustomizer.setStsIncludeSubDomains(true);
                //if ip address for access agent and contact agent, must disable SNI.
                secureRequestCustomizer.setSniHostCheck(false);
                httpsConfig.addCustomizer(secureRequestCustomizer);
                // SSL HTTP Connection Factory
                ServerConnector sslConnector = new ServerConnector(server,
                        new SslConnectionFactory(sslContextFactory,
                                HttpVersion.HTTP_1_1.asString()),
                        new HttpConnectionFactory(httpsConfig));
                sslConnector.setPort(sslPort);

                server.addConnector(sslConnector);
            }

            // Setup the basic application "context" for this application
            Handler.Sequence handlers = new Handler.Sequence();
            WebAppContext app = new WebAppContext();

            app.setWar(warPath);
            app.setContextPath(contextPath);
            // A relative directory, resolved against the process working directory.
            app.setTempDirectory(new File("temp"));
            // Classes are looked up in the parent loader before the web app's own classes.
            app.setParentLoaderPriority(true);
            app.setDefaultsDescriptor(defaultWebXml);
            // A request for the bare context path without a trailing slash is served instead of
            // redirected.
            app.setAllowNullPathInContext(true);
            // The host check is added first, so it runs before the header filter; both apply only
            // to REQUEST dispatches, not to forwards, includes or error dispatches.
            app.addFilter(new FilterHolder(new CheckHostInjectionFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
            app.addFilter(new FilterHolder(new AddSecurityHeaderFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
            PrivilegedAction<SD5WebClassLoader> loader = (() -> {
                try {
                    return new SD5WebClassLoader(SSMAgentWebStart.class.getClassLoader(), app);
                } catch (IOException e1) {
                    // The checked IOException cannot leave the lambda, so it is wrapped here and
                    // reaches the outer catch, which logs it and returns null.
                    throw new UncheckedIOException(e1);
                }
            });
            SD5WebClassLoader sd5WebClassLoader = AccessController.doPrivileged(loader);
            // Extension loaders are attached before the loader is installed on the app, so they
            // are in place when the web app starts.
            aExtensionClassLoaders.forEach(sd5WebClassLoader::addExtensionClassLoader);
            app.setClassLoader(sd5WebClassLoader);

            handlers.addHandler(app);
            handlers.addHandler(new RootUriHandler(contextPath));

            DefaultHandler defaultHandler = new DefaultHandler();
            defaultHandler.setServeFavIcon(false);
            handlers.addHandler(defaultHandler);

            server.setHandler(handlers);
            server.setErrorHandler(new ErrorHandler() {
                public boolean handle(Request request, Response response, Callback callback) throws Exception {
                    // Error pages produced by this server-level handler do not pass through the
                    // web app filters, so the frame header is set here as well.
                    response.getHeaders().put("X-Frame-Options", "sameorigin");
                    return super.handle(request, response, callback);
                }

                protected void writeErrorHtmlBody(Request request, Writer writer, int code, String message, Throwable cause) throws IOException {
                    // For 404 the body carries only the message and the powered-by line, never a
                    // stack trace.
                    if (code == 404) {
                        writeErrorHtmlMessage(request, writer, code, message, null, "");
                        request.getConnectionMetaData().getHttpConfiguration().writePoweredBy(writer, "<hr>", "<hr/>\n");
                    } else {
                        super.writeErrorHtmlBody(request, writer, code, message, cause);
                    }

                }
            });

            logger.info("Jetty Server starting...");
            server.start();
            logger.info("Jetty Server started.");
            mIsSSMWebStarted = true;
            // Null when nothing in the web app stored a Spring root context under this attribute.
            Object obj =  app.getServletContext().getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
            mSpringContext = (ApplicationContext) obj;

            // A web app that failed to deploy leaves the server started with no usable app, so the
            // server is stopped here; mIsSSMWebStarted stays true and whatever context was read
            // above is still returned.
            if (app.getUnavailableException() != null) {
                server.stop();
            }
        } catch (Exception e) {
            logger.error("Jetty Exception: ", e);
        }
        return mSpringContext;
    }

    /**
     * The pattern needs at least one complete group of four characters with correct padding:
     * "YWJj" and "YQ==" match, "abc" and the empty string do not.
     */
    private static boolean isBase64Encoded(String str) {
        String exp = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        Pattern pattern = Pattern.compile(exp);
        return pattern.matcher(str).matches();
    }

    /**
     * A missing key, an empty value or text that is not a valid integer all fall back to 8444; "
     * 9443" with a leading space fails Integer.valueOf and also gives 8444.
     */
    private static int fetchSslPort() {
        if (!mProp.containsKey("sslPort")) {
            return DEFAULT_SSL_PORT;
        }
        if (StringUtil.isEmpty(mProp.getProperty("sslPort"))) {
            return DEFAULT_SSL_PORT;
        }
        try {
            return Integer.valueOf(mProp.getProperty("sslPort"));
        } catch (NumberFormatException ex) {
            return DEFAULT_SSL_PORT;
        }
    }

    /**
     * Looks for webdefault.xml in the plugin directory, then under BASEPATH, then in the working
     * directory, and returns the absolute path of the first one found. The exception names the
     * plugin-directory candidate.
     */
    private static String getDefaultWebXml(String aWebPluginPath) throws IOException {
        Resource res;

        res = new FileSystemResource(StringUtil.appendFileName(aWebPluginPath, DEFAULT_WEBXML_NAME));
        if (res.exists()) {
            return res.getFile().getAbsolutePath();
        }

        res = new FileSystemResource(DEFAULT_WEBXML_PATH);
        if (res.exists()) {
            return res.getFile().getAbsolutePath();
        }

        res = new FileSystemResource(DEFAULT_WEBXML_NAME);
        if (res.exists()) {
            return res.getFile().getAbsolutePath();
        }
        throw new FileNotFoundException(StringUtil.appendFileName(aWebPluginPath, DEFAULT_WEBXML_NAME));
    }

    /**
     * The configured webcontentPath wins only when that path exists; otherwise the search tries
     * WebContent under the plugin path, DEFAULT_WAR resolved against the plugin path, and
     * WebContent in the working directory. When DEFAULT_WAR is absolute, Path.resolve returns it
     * unchanged.
     */
    private static String getWarPath(String aPluginPath) throws IOException {
        if (mProp.containsKey("webcontentPath")) {
            Path webcontentPath = Paths.get(mProp.getProperty("webcontentPath"));
            if (Files.exists(webcontentPath)) {
                return webcontentPath.toString();
            }
        }

        Path pluginPath = Paths.get(aPluginPath);
        Path webcontentPath = pluginPath.resolve("WebContent");
        if (Files.exists(webcontentPath)) {
            return webcontentPath.toString();
        }

        Path defaultWarPath = pluginPath.resolve(DEFAULT_WAR);
        if (Files.exists(defaultWarPath)) {
            return defaultWarPath.toString();
        }

        Path selsfPath = Paths.get("WebContent");
        if (Files.exists(selsfPath)) {
            return selsfPath.toString();
        }
        // The message names the plugin-relative candidate, not the configured path or the last one
        // tried.
        throw new FileNotFoundException(webcontentPath.toString());
    }

    /**
     * The keystore path comes from the keystore property or DEFAULT_KEYSTORE. It is tried first as
     * written, relative to the working directory, and then under the plugin path; the absolute
     * path of the first match is returned.
     */
    static String getKeyStore(String aPluginPath) throws IOException {
        String keystore = mProp.containsKey("keystore") ? mProp.getProperty("keystore") : DEFAULT_KEYSTORE;
        Resource res = new FileSystemResource(keystore);
        if (res.exists()) {
            return res.getFile().getAbsolutePath();
        }

        res = new FileSystemResource(StringUtil.appendFileName(aPluginPath, keystore));
        if (res.exists()) {
            return res.getFile().getAbsolutePath();
        }
        throw new FileNotFoundException(keystore);
    }

    /**
     * Tries agentweb.properties on the classpath first, then config/agentweb.properties in the
     * working directory, then inside the plugin directory; the first match wins even if a later
     * one also exists.
     */
    static Resource getConfigResource(String aWebPluginPath) throws FileNotFoundException {
        Resource res = new ClassPathResource(DEFAULT_CONFIG_FILENAME);
        if (res.exists()) {
            return res;
        }

        res = new FileSystemResource(DEFAULT_CONFIG_PATH);
        if (res.exists()) {
            return res;
        }

        res = new FileSystemResource(StringUtil.appendFileName(aWebPluginPath, DEFAULT_CONFIG_FILENAME));
        if (res.exists()) {
            return res;
        }
        throw new FileNotFoundException(StringUtil.appendFileName(aWebPluginPath, DEFAULT_CONFIG_FILENAME));

    }

    public static void stopServer() {
        // A no-op unless a previous startServer call reached the point where the server had
        // started.
        if (!mIsSSMWebStarted) return;
        try {
            logger.info("Jetty Server Stoping...");
            server.stop();
            SSMAgentApplication.releaseInstance();
            logger.info("Jetty Server Stoped.");
        } catch (Exception e) {
            e.printStackTrace();
            // A failed stop ends the JVM with status 0 after printing the stack trace.
            System.exit(0);
        }
    }


    /**
     * @param aArgs
     *            aArgs[0] = plugin path
     */
    public static void main(String[] aArgs) {
        // Without arguments the plugin path is the relative directory "plugins".
        if (aArgs.length > 0) {
            startServer(aArgs[0]);
        } else {
            startServer("plugins");
        }
    }

    public static ApplicationContext getSpringContext() {
        return mSpringContext;
    }

    public static void setSpringContext(ApplicationContext aSpringContext) {
        // Replaces the context returned by getSpringContext; startServer overwrites it again on
        // its next call.
        mSpringContext = aSpringContext;
    }

    /**
     * Returns the selected protocols of the last connector that has an SSL connection factory, or
     * a one-element array holding an empty string when none has one, for example when HTTPS is
     * disabled. The selection reflects the server's configuration, so call it after startServer.
     */
    static String[] getEnabledSecureProtocols() {
        String[] protocols = {""};
        for (Connector connector : server.getConnectors()) {
            SslConnectionFactory factory = connector.getConnectionFactory(SslConnectionFactory.class);
            if (factory != null) {
                protocols = factory.getSslContextFactory().getSelectedProtocols();
            }
        }
        return protocols;
    }

    private static class AddSecurityHeaderFilter implements Filter {

        @Override
        public void init(FilterConfig filterConfig) throws ServletException {

        }

        @Override
        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
            // HttpServletResponseWrapper passes addHeader on to the wrapped response, so the
            // headers set below end up on httpResponse even though the chain receives the
            // unwrapped object.
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            HttpServletResponseWrapper responseWrapper = new HttpServletResponseWrapper(httpResponse);
            // Headers are added before the chain runs, while the response is not yet committed.
            responseWrapper.addHeader("X-Frame-Options", "sameorigin");
            responseWrapper.addHeader("X-Content-Type-Options", "nosniff");
            chain.doFilter(request, httpResponse);
        }

        @Override
        public void destroy() {

        }
    }

    private static class CheckHostInjectionFilter implements Filter {


        @Override
        public void init(FilterConfig filterConfig) throws ServletException {

        }

        @Override
        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
            // Only a request whose URI is exactly "/" plus DEFAULT_CONTEXT_PATH has its Host
            // header checked; every other URI, and a valid Host, passes straight through to the
            // chain.
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            HostHeaderVerifier verifier = HostHeaderVerifier.getInstance();
            String uri = httpRequest.getRequestURI();
            String hostHeader = httpRequest.getHeader("Host");
            // URIUtil.addPaths joins the two parts with a single slash between them; the result is
            // built from DEFAULT_CONTEXT_PATH, not from a contextPath set in the properties.
            String target = URIUtil.addPaths("/", SSMAgentWebStart.DEFAULT_CONTEXT_PATH);
            if(target.equals(uri) && !verifier.isValidHostHeader(hostHeader)) {
                // The chain is not called after the 400 error is sent, so the request never
                // reaches the application.
                httpResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid Host header");
                return;
            }
            chain.doFilter(request, httpResponse);
        }

        @Override
        public void destroy() {

        }
    }
}
