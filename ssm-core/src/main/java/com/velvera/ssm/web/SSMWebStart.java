/*
 * Boots the embedded Jetty web service and owns its lifecycle through a lazily created singleton.
 * start fills in a default SSMWebConfig when none was set, builds the shared Spring context on a
 * background executor, then builds the handler tree and starts the server. Each top-level handler
 * and each application handler is started on that executor and counts down one latch, which
 * startInternal awaits for up to two minutes. The Wicket and REST handlers and their Spring
 * listeners attach to the shared-context future, so createSharedSpringContext has to run before
 * the handlers are built. AtomicBoolean flags keep start and stop from running twice at once, and
 * stop shuts the server and the shared context down in parallel.
 */
package com.velvera.ssm.web;

import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.Log4jPropertyWatcher;
import com.velvera.ssm.dao.util.DBUtils;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.ssm.server.web.debug.DebugHandler;
import com.velvera.ssm.server.web.rest.filter.HttpMethodOverrideFilter;
import com.velvera.ssm.server.web.rest.filter.RestHeaderFilter;
import com.velvera.ssm.web.config.BasicRestSpringConfig;
import com.velvera.ssm.web.config.ISSMWebManger;
import com.velvera.ssm.web.config.Oauth2RestSpringConfig;
import com.velvera.ssm.web.config.SharedSpringConfig;
import com.velvera.ssm.web.config.WicketSpringConfig;
import com.velvera.ssm.web.features.SSMWebFeatureEnum;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.BindException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.ServiceLoader;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.websocket.DeploymentException;
import javax.websocket.server.ServerContainer;

import org.apache.wicket.protocol.ws.javax.WicketServerEndpointConfig;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.MimeTypes;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.DefaultHandler;
import org.eclipse.jetty.server.handler.ErrorHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.server.handler.SecuredRedirectHandler;
import org.eclipse.jetty.server.session.HouseKeeper;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ByteArrayISO8859Writer;
import org.eclipse.jetty.util.URIUtil;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.data.rest.webmvc.RepositoryRestDispatcherServlet;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;
import org.springframework.web.filter.CorsFilter;
import org.springframework.web.filter.DelegatingFilterProxy;

/**
 * One instance holds the state of one server run in instance fields. initDataMember resets them to
 * their initial values, including replacing a shut-down executor, so the same instance can be
 * started again after a stop.
 */
public class SSMWebStart
{
	private static final Logger logger = LoggerFactory.getLogger(SSMWebStart.class);
	/**
	 * Named logger that receives only the request and response lines written by the diag image
	 * download handler.
	 */
	private static final Logger sdoLogger = LoggerFactory.getLogger("sdoLogger");

	/**
	 * Relative to the working directory; watchLog4j hands it to Log4jPropertyWatcher at every
	 * start.
	 */
	private static final String LOG_PROPERTIES = "./config/log4j2.properties";

	/**
	 * Shared instance handed out by init and get. Once it exists, later init calls ignore their
	 * factory arguments and return it unchanged.
	 */
	private static volatile SSMWebStart instance;

	// boot image
	private static final String BOOT_IMAGE = "bootimage";
	/**
	 * Folder on disk for boot images, resolved against the working directory.
	 * createBootImageHandler creates it if absent, and the context path below maps requests under
	 * the bootimage name onto it.
	 */
	private static final String BOOT_IMAGE_FOLDER = StringUtil.apendStrings("./", BOOT_IMAGE, "/");
	private static final String BOOT_IMAGE_CONTEXT_PATH = StringUtil.apendStrings("/", BOOT_IMAGE, "/*");

	/* SDO images for ISO files download */
	private static final String DIAG_IMAGES = "diagImages";
	/**
	 * Disk folder for diag image downloads under WebContent. The URL prefix below instead begins
	 * with the rebranded web folder name from SSMRebrandingUtil, so the URL and the disk path can
	 * differ.
	 */
	private static final String DIAG_IMAGES_FOLDER =
			StringUtil.apendStrings("./WebContent/", DIAG_IMAGES, "/");
	private static final String DIAG_IMAGES_CONTEXT_PATH =
			StringUtil.apendStrings("/" + SSMRebrandingUtil.getWebFolderName() + "/", DIAG_IMAGES, "/*");

	/**
	 * Message for the requireNonNull check on the top-level handler array in createAllHandlers.
	 */
	private static final String NULL_HANDLER_LIST_MSG = "Handler list must not be null";

	/**
	 * Built fresh by startupJetty on each start and null before that. getEnabledSecureProtocols
	 * and the stop task both read it.
	 */
	private Server server;
	/**
	 * Runs the shared Spring context build and every handler start task. startInternal shuts it
	 * down after a successful start, and initDataMember replaces it if it has been shut down.
	 */
	private ExecutorService executor = createExecutorService();
	/**
	 * Created in createAllHandlers with one count per top-level handler plus one per application
	 * handler, before server.start runs. Handler start tasks on executor threads count it down,
	 * and startInternal waits on it.
	 */
	private volatile CountDownLatch latch;
	private final ServerFactory serverFactory;
	private final SSMSslContextFactory ssmSslContextFactory;
	/**
	 * Null until setWebConfig is called or startInternal creates the default. The handlers read
	 * their URL patterns from it on every request.
	 */
	private SSMWebConfig webConfig;
	/**
	 * Future of the shared parent context. The Wicket and REST handler setup and
	 * SSMContextLoaderListener chain onto it or block on it.
	 */
	private CompletableFuture<ConfigurableApplicationContext> sharedSpringTask;
	/**
	 * Assigned inside the async task before refresh runs, so stopInternal can close a context that
	 * is still refreshing.
	 */
	private ConfigurableApplicationContext sharedSpringContext;

	private SSMWebStart(ServerFactory serverFactory, SSMSslContextFactory ssmSslContextFactory)
	{
		this.serverFactory = serverFactory;
		this.ssmSslContextFactory = ssmSslContextFactory;
	}

	/**
	 * Not synchronized. The first call fixes the factories, and any later call returns the
	 * existing instance unchanged.
	 */
	public static SSMWebStart init(ServerFactory serverFactory, SSMSslContextFactory ssmSslContextFactory)
	{
		if (instance != null)
		{
			return instance;
		}

		instance = new SSMWebStart(serverFactory, ssmSslContextFactory);
		return instance;
	}

	/**
	 * Creates the instance on first use with the default factories from ServerFactory.get and
	 * SSMSslContextFactory.get.
	 */
	public static SSMWebStart get()
	{
		if (instance == null)
		{
			init(ServerFactory.get(), SSMSslContextFactory.get());
		}
		return instance;
	}

	/** The Main method for starting web service **/
	public static void main(final String[] args)
	{
		// The exit code from startServer is discarded here. A failed database check has already
		// ended the JVM inside startServer.
		startServer(args);
	}

	/** handler start tasks, keyed by handler name **/
	private Map<String, Future<?>> taskMap = new ConcurrentHashMap<>();
	/** JETTY server stopping indicator **/
	private AtomicBoolean stopping = new AtomicBoolean(false);
	/** JETTY server start indicator **/
	private AtomicBoolean starting = new AtomicBoolean(false);
	/**
	 * Set at the end of a completed startInternal run unless the shared Spring task has completed
	 * exceptionally. stop only does work while starting or started is true, and stopInternal
	 * clears this flag.
	 */
	private AtomicBoolean started = new AtomicBoolean(false);

	/** initial data **/
	void initDataMember() {
		// startInternal shuts the executor down after a successful run, so a new pool is needed
		// before the next start can submit tasks.
		if (executor.isShutdown()) {
			executor = createExecutorService();
		}
		// Clearing these makes the next startInternal build a default config, a new Spring
		// context, a new latch and a new server.
		server = null;
		latch = null;
		webConfig = null;
		sharedSpringTask = null;
		sharedSpringContext = null;
		taskMap.clear();

		stopping.set(false);
		starting.set(false);
		started.set(false);
	}

	/**
	 * start SSMWeb
	 * 
	 * @param args
	 */
	public static int startServer(final String[] args)
	{
		System.out.println("web starting......");

		/** check the connection of DB **/
		if (!DBUtils.checkConnection("datasource.properties"))
		{
			// Ends the JVM with status 1 when the database check on datasource.properties fails,
			// before any server state is created.
			System.exit(1);
		}

		SSMWebStart ssmWebStart = SSMWebStart.init(ServerFactory.get(), SSMSslContextFactory.get());
		// Returns 0 after a successful run or when a start is already in progress, and -1 when
		// startup threw.
		return ssmWebStart.start(args);
	}

	/**
	 * Return shared spring context.
	 * 
	 * @return
	 */
	public ConfigurableApplicationContext getSharedSpringContext() {
		// Null until the async task in createSharedSpringContext constructs the context, and null
		// again after initDataMember.
		return sharedSpringContext;
	}

	/**
	 * Return jetty server.
	 * 
	 * @return
	 */
	Server getJettyServer() {
		return server;
	}

	/**
	 * stop SSMWeb
	 */
	public static void stopServer()
	{
		// get creates the instance if none exists. stop then does nothing, because neither
		// starting nor started is set.
		SSMWebStart ssmWebStart = SSMWebStart.get();
		ssmWebStart.stop();
	}

	/**
	 * Create cached executor service with daemon threads.
	 * 
	 * @return
	 */
	private ExecutorService createExecutorService() {
		// A cached pool adds threads on demand, so the handler starts submitted together in
		// createAllHandlers run side by side instead of queueing behind one another.
		return Executors.newCachedThreadPool(ThreadFactoryBuilder.get("StartWeb_").deamon().build());
	}

	/**
	 * Builds the shared Spring context from SharedSpringConfig plus the extra classes listed in
	 * webConfig, off the calling thread. The returned future is what the Wicket and REST listeners
	 * later wait on for their parent.
	 */
	private void createSharedSpringContext() {
		// Built on the calling thread, so webConfig is read before the async task starts.
		List<Class<?>> classList = new ArrayList<>(Arrays.asList(SharedSpringConfig.class));
		classList.addAll(webConfig.getSpringConfigs());
		sharedSpringTask = CompletableFuture.supplyAsync(() -> {
			AnnotationConfigApplicationContext context;
			sharedSpringContext = context = new AnnotationConfigApplicationContext();
			context.register(classList.stream().toArray(Class<?>[]::new));
			// The shutdown hook also closes this context on JVM exit, separately from
			// stopInternal.
			context.registerShutdownHook();
			context.refresh();

			return context;
		}, executor);

		// If the build fails, the whole service is stopped; stop runs because starting is still
		// true during startup. On success, the WebManager bean receives the current config through
		// setWebStart. The debug line passes ex, which is null on success.
		sharedSpringTask.whenComplete((parentContext, ex) -> {
			logger.debug("Shared Spring Context started.", ex);
			if (ex != null) {
				stop();
				if (parentContext != null) {
					parentContext.stop();
				}
			} else {
				WebManager webManager = parentContext.getBean(WebManager.class);
				webManager.setWebStart(this);
			}
		});
	}

	/**
	 * Get enabled secure protocols.
	 * 
	 * @return
	 */
	String[] getEnabledSecureProtocols()
	{
		// Returns a single empty string when HTTPS is off or no connector has an SSL factory. With
		// several SSL connectors, the last one in connector order decides the result.
		String[] optionsProtocols = { "" };
		if (webConfig.isEnableHttps())
		{
			for (Connector connector : server.getConnectors())
			{
				@SuppressWarnings("unchecked")
				SslConnectionFactory factory =
						connector.getConnectionFactory(SslConnectionFactory.class);
				if (factory != null)
				{
					optionsProtocols = factory.getSslContextFactory().getSelectedProtocols();
				}
			}
		}
		return optionsProtocols;
	}

	private void startupJetty() throws Exception
	{
		// Set before the server and its SSL context are created. Both properties are JVM-wide:
		// 2048-bit ephemeral DH keys, and client-initiated TLS renegotiation is refused.
		System.setProperty("jdk.tls.ephemeralDHKeySize", "2048");
		System.setProperty("jdk.tls.rejectClientInitiatedRenegotiation", "true");

		server = serverFactory.create(webConfig, ssmSslContextFactory);
		// For 404 responses the page body gets only the message and the powered-by line. An empty
		// string is passed in place of the request URI, so the requested path is not echoed and no
		// stack is written. Other status codes use the default body.
		server.setErrorHandler(new ErrorHandler()
		{
			@Override
			protected void writeErrorPageBody(HttpServletRequest request, Writer writer, int code,
					String message, boolean showStacks) throws IOException
			{
				if (code == 404)
				{
					writeErrorPageMessage(request, writer, code, message, "");
					Request.getBaseRequest(request).getHttpChannel().getHttpConfiguration().writePoweredBy(writer, "<hr>", "<hr/>\n");
				}
				else
				{
					super.writeErrorPageBody(request, writer, code, message, showStacks);
				}
			}
		});

		// createAllHandlers also creates the latch and hands it to the application handler. It has
		// to run before server.start, because the start tasks count that latch down.
		server.setHandler(createAllHandlers());

		// Make sure the jetty server is stopped when the JVM shuts down.
		server.setStopAtShutdown(true);

		// server.start calls the HandlerList start overrides, which only submit tasks and return.
		// So this returns before the handlers have finished starting, and the latch wait in
		// startInternal covers the rest.
		server.start();
	}

	public int start(String[] aArgs) {
		// Make sure start once and only once.
		if (starting.compareAndSet(false, true))
		{
			int exitCode = startInternal(aArgs);

			starting.set(false);
			return exitCode;
		}
		return 0; // Already starting.
	}

	/**
	 * start inside jetty
	 *
	 * @param aArgs
	 */
	private int startInternal(String[] aArgs)
	{
		final long start = System.currentTimeMillis();

		try {
			if (webConfig == null) {
				// A config given earlier through setWebConfig is kept; only a missing one is
				// replaced by the default.
				webConfig = SSMWebConfig.createDefault();
			}

			DNSCacheManager.getInstance().loadDefault();

			Features.get(); // create features instance after reading config file

			setupTempPath();

			watchLog4j();

			// Create shared spring context.
			createSharedSpringContext();

			// The shared Spring task is already running here. startupJetty builds handlers that
			// attach callbacks to it, which is why it must follow createSharedSpringContext.
			logger.info("Jetty Server is Starting...");

			// start jetty service
			startupJetty();

			// Registered only once the server has started. stop's flag check keeps it from doing
			// work twice if the service was already stopped.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				logger.info("Shutdown web service...");
				stop();
			}, "WebStop"));

			/* the service has started */
			try {
				// Waits at most two minutes. notTimeout is false if some start task has not
				// counted down yet; startup continues anyway, and the loading handler keeps
				// answering web and REST paths until every task in taskMap is done.
				boolean notTimeout = latch.await(2, TimeUnit.MINUTES);
				logger.info("web service Started...{}ms ({})\n",
						(System.currentTimeMillis() - start), notTimeout);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				logger.error("wait jetty error", ex);
			}

			// If a stop began during startup, for example after the shared Spring context failed,
			// waits briefly for it to finish.
			waitStopping();

			// A shared task that is still running counts as not failed here, so started is set in
			// that case too.
			if (!(sharedSpringTask.isCompletedExceptionally())) {
				started.set(true);
			}

			// The start tasks already submitted keep running; new submissions to this executor are
			// rejected from here on.
			executor.shutdown();

			return 0;
		}
		catch (final Throwable e)
		{
			/* the service start failed */
			logger.error("web service start error:", e);

			// A port that is already in use shows up as a BindException cause, and only its
			// message is printed.
			if (e.getCause() instanceof BindException)
			{
				System.err.println(e.getCause().getMessage());
			}
			else
			{
				e.printStackTrace();
			}

			// Undoes whatever had started. stop works here because starting is still true.
			stop();
			waitStopping();

			return -1;
		}
	}

	private void setupTempPath() {
		// Rewrites java.io.tmpdir to its canonical path; for example, ./tmp under /opt/app becomes
		// /opt/app/tmp. If resolving the path throws, temp under user.dir is used instead.
		String tempStr = System.getProperty("java.io.tmpdir");
		try {
			String newTempPath = new File(tempStr).getCanonicalPath();

			System.setProperty("java.io.tmpdir", newTempPath);
		}
		catch (IOException e) {
			System.setProperty("java.io.tmpdir",
					Paths.get(System.getProperty("user.dir"), "temp").toString());
		}
		logger.debug("java.io.tmpdir={}", System.getProperty("java.io.tmpdir"));
	}

	private void waitStopping() {
		// Wait the stopping is finished.
		if (stopping.get()) {
			// Polls once a second for at most five seconds. A stop that takes longer is not waited
			// for beyond that.
			for (int i = 0; i < 5 && stopping.get(); i++) {
				ThreadUtil.sleep(1000);
			}
		}
	}

	private void watchLog4j() {
		try
		{
			logger.info("web service watch log4j starting......");
			// A failure here is only logged, and startup continues with the logging that is
			// already configured.
			Log4jPropertyWatcher.configureAndWatch(LOG_PROPERTIES);
		}
		catch (final Exception ex)
		{
			logger.warn("Fails to reset log4j configuration.", ex);
		}
	}

	/**
	 * Create a handler list holding all handlers of this server.
	 * 
	 * @return
	 */
	private HandlerList createAllHandlers()
	{
		// HandlerList calls start(LifeCycle) for each child while the server starts. This override
		// submits each child start to the executor and returns at once, so the handlers start in
		// parallel. A failed start is logged and not rethrown, and the finally block counts the
		// latch down either way. Each task is stored in taskMap under the child's display name
		// when it is a ContextHandler, otherwise under its class name; the loading and redirect
		// handlers read these keys.
		HandlerList parallelHandlers = new HandlerList()
		{
			@Override
			protected void start(LifeCycle aLifeCycle) throws Exception {
				// Start each handler asynchronously
				CompletableFuture<Void> task = CompletableFuture.runAsync(() -> {
					logger.debug("Start handler:{}", aLifeCycle.toString());
					try
					{
						super.start(aLifeCycle);
					}
					catch (Throwable ex)
					{
						logger.error("Start jetty handler fail:", ex);
						return;
					}
					finally
					{
						latch.countDown();
					}
				}, executor);

				String key = (aLifeCycle instanceof ContextHandler)
						? ((ContextHandler) aLifeCycle).getDisplayName()
						: aLifeCycle.getClass().getName();
				taskMap.put(key, task);
			}
		};

		// croeate image handler
		parallelHandlers.addHandler(createBootImageHandler());
		// Child handlers are tried in the order they are added until one marks the request
		// handled.
		parallelHandlers.addHandler(createDiagImageHandler());

		// when using https, redirect http to https
		parallelHandlers.addHandler(new SecuredRedirectHandler()
		{
			@Override
			public void handle(final String target,
					final Request baseRequest,
					final HttpServletRequest request,
					final HttpServletResponse response)
					throws IOException, ServletException
			{
				if (target.matches(webConfig.getRestPattern()))
				{
					return;
				}

				if (matchWebSocketPattern(target))
				{
					return;
				}

				if (target.matches(webConfig.getUpdatesitePattern()))
				{
					return;
				}

				if (target.matches(webConfig.getSuperDiagsitePattern()))
				{
					return;
				}

				if (target.matches(webConfig.getReactPattern()))
				{
					return;
				}

				// The debug and Wicket checks use the original request URI instead of target,
				// because the Wicket patterns test the query string after the question mark.
				if (baseRequest.getOriginalURI().matches(webConfig.getDebugPattern()))
				{
					return;
				}

				if (baseRequest.getOriginalURI().matches(webConfig.getWicketPattern()))
				{
					// matchWicketPattern sends 403 for Wicket URIs whose query is not in the
					// expected page form.
					matchWicketPattern(baseRequest.getOriginalURI(), response);
					super.handle(target, baseRequest, request, response);
				}
				else if (target.matches(webConfig.getWebPattern()))
				{
					super.handle(target, baseRequest, request, response);
				}
			}
		});

		// Do URI redirect to the web context path.
		parallelHandlers.addHandler(createRedirectHandler());

		// web application handler.
		ApplicationHandler applicationHandler = createApplicationHandler();
		// The application handler is counted once in the latch as a top-level child. Its own
		// children add getAppNumber more counts.
		parallelHandlers.addHandler(applicationHandler);

		parallelHandlers.addHandler(new DebugHandler(webConfig.getContextPath()));

		// Added last, so it only sees requests that every earlier handler left unhandled.
		parallelHandlers.addHandler(createLoadingHandler());

		Handler[] handlers = Objects.requireNonNull(parallelHandlers.getHandlers(), NULL_HANDLER_LIST_MSG);
		// For example, with web and REST enabled and no IJettyHandlerCreator found, there are
		// seven top-level handlers and appNum is 2, so the latch starts at 9.
		latch = new CountDownLatch(handlers.length + applicationHandler.getAppNumber());

		// Must be set before server.start, because the application handler's start tasks count
		// this latch down.
		applicationHandler.setCountDownLatch(latch);

		return parallelHandlers;
	}

	/**
	 * Create boot image handler.
	 * 
	 * @return
	 */
	private ContextHandler createBootImageHandler()
	{
		// Creates the folder before the resource base points at it.
		FileUtil.createFolder(BOOT_IMAGE_FOLDER);

		ContextHandler contextHandler = new ContextHandler(BOOT_IMAGE_CONTEXT_PATH);
		ResourceHandler resoruceHandler = new ResourceHandler();
		// With directory listing off, a request for the folder itself gets no file index.
		resoruceHandler.setDirectoriesListed(false);
		resoruceHandler.setResourceBase(BOOT_IMAGE_FOLDER);
		contextHandler.setDisplayName(BOOT_IMAGE);
		contextHandler.setHandler(resoruceHandler);

		return contextHandler;
	}

	/**
	 * Create diag image handler, logging each download request.
	 * 
	 * @return
	 */
	private ContextHandler createDiagImageHandler()
	{
		FileUtil.createFolder(DIAG_IMAGES_FOLDER);

		ContextHandler diagImageHandler = new ContextHandler(DIAG_IMAGES_CONTEXT_PATH);
		// Logs the remote host, method and URL before serving the file, then logs the response and
		// whether it was handled.
		ResourceHandler diagImageResoruceHandler = new ResourceHandler()
		{
			@Override
			public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
					throws IOException, ServletException
			{
				sdoLogger.info("[Request Download SDO ISO][{}][{}] Url: {}",
						request.getRemoteHost(), request.getMethod(), request.getRequestURL());
				super.handle(target, baseRequest, request, response);
				sdoLogger.info("[Response Download SDO ISO] content: {}, handled: {}", response,
						baseRequest.isHandled());
			}
		};
		diagImageResoruceHandler.setDirectoriesListed(false);
		diagImageResoruceHandler.setResourceBase(DIAG_IMAGES_FOLDER);
		diagImageHandler.setDisplayName(DIAG_IMAGES);
		diagImageHandler.setHandler(diagImageResoruceHandler);

		return diagImageHandler;
	}

	/**
	 * Create the application handler holding web, REST and plugin handlers.
	 * 
	 * @return
	 */
	private ApplicationHandler createApplicationHandler()
	{
		ApplicationHandler handler = new ApplicationHandler();
		handler.setSSMWebConfig(webConfig);
		handler.setExecutor(executor);
		handler.setTaskMap(taskMap);

		if (webConfig.isEnableWeb())
		{
			handler.setWicketHandler(createWicketHandler());
		}

		if (webConfig.isEnableREST())
		{
			handler.setRestHandler(createRestHandler());
		}

		// Every IJettyHandlerCreator found by ServiceLoader adds its handler to the list and to
		// appNum. The reactHandler field keeps the last one for routing.
		for (IJettyHandlerCreator creator : ServiceLoader.load(IJettyHandlerCreator.class))
		{
			handler.setReactHandler(creator.createHandler());
		}

		return handler;
	}

	/**
	 * Replaces plain HandlerList order with pattern-based routing. React targets go to the React
	 * handler first, then REST or websocket targets go to REST, and anything still unhandled goes
	 * to Wicket and then to REST. Its start override starts each child on the shared executor, the
	 * same way the outer list does.
	 */
	private static class ApplicationHandler extends HandlerList {
		private Handler wicketHandler;
		private Handler restHandler;
		private Handler reactHandler;
		private SSMWebConfig webConfig;
		private ExecutorService executor;
		private Map<String, Future<?>> taskMap;
		private CountDownLatch latch;
		/**
		 * Counts the handlers added through the setters; createAllHandlers uses it to size the
		 * latch.
		 */
		private int appNum = 0;

		/**
		 * Uses the same scheme as the outer list: each child is started on the executor, logged on
		 * failure, counted down in finally and recorded in taskMap. The executor, taskMap and
		 * latch setters must all have been called before the server starts.
		 */
		@Override
		protected void start(LifeCycle aLifeCycle) throws Exception {

			CompletableFuture<Void> task = CompletableFuture.runAsync(() -> {
				logger.debug("Start app handler:{}", aLifeCycle);
				try
				{
					super.start(aLifeCycle);
				}
				catch (Throwable ex)
				{
					logger.error("Start jetty handler fail:", ex);
					return;
				}
				finally
				{
					latch.countDown();
				}
			}, executor);

			String key = (aLifeCycle instanceof ContextHandler)
					? ((ContextHandler) aLifeCycle).getDisplayName()
					: aLifeCycle.getClass().getName();
			taskMap.put(key, task);

		}

		@Override
		public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
				throws IOException, ServletException {

			// Each stage returns as soon as the request is marked handled. A React target that the
			// React handler leaves unhandled continues into the later stages.
			if (reactHandler != null && target.matches(webConfig.getReactPattern())) {
				reactHandler.handle(target, baseRequest, request, response);
			}

			if (baseRequest.isHandled()) {
				return;
			}

			boolean matchWebSocketPattern = target.matches(webConfig.getWebsocketPattern());
			if (restHandler != null &&
					(target.matches(webConfig.getRestPattern()) || matchWebSocketPattern)) {
				restHandler.handle(target, baseRequest, request, response);
			}

			if (baseRequest.isHandled()) {
				return;
			}

			// Unhandled requests reach Wicket and then REST. For REST targets that REST already
			// left unhandled, this calls REST a second time.
			if (wicketHandler != null) {
				wicketHandler.handle(target, baseRequest, request, response);
			}

			if (restHandler != null) {
				restHandler.handle(target, baseRequest, request, response);
			}
		}

		public int getAppNumber() {
			return appNum;
		}

		/**
		 * Each setter records the handler for routing and also adds it to the list, so the start
		 * override runs for it. appNum counts these calls, so all of them must happen before
		 * getAppNumber sizes the latch.
		 */
		public void setWicketHandler(Handler wicketHandler) {
			this.wicketHandler = wicketHandler;
			addHandler(wicketHandler);
			appNum++;
		}

		public void setRestHandler(Handler restHandler) {
			this.restHandler = restHandler;
			addHandler(restHandler);
			appNum++;
		}

		public void setReactHandler(Handler aReactHandler) {
			this.reactHandler = aReactHandler;
			addHandler(reactHandler);
			appNum++;
		}

		public void setSSMWebConfig(SSMWebConfig webConfig) {
			this.webConfig = webConfig;
		}

		public void setExecutor(ExecutorService executor) {
			this.executor = executor;
		}

		/**
		 * The map is the outer class's taskMap, so the loading and redirect handlers also see the
		 * application handler tasks.
		 */
		public void setTaskMap(Map<String, Future<?>> taskMap) {
			this.taskMap = taskMap;
		}

		public void setCountDownLatch(CountDownLatch latch) {
			this.latch = latch;
		}

	}

	/**
	 * create web application
	 */
	private Handler createWicketHandler()
	{
		// The cookie check runs before the web application context in this nested list.
		HandlerList wicketHandlers = new HandlerList();
		wicketHandlers.addHandler(createCookieHandler());

		// server is already assigned here, because createAllHandlers runs inside startupJetty
		// after serverFactory.create; the app context needs it to configure the session
		// housekeeper.
		SSMWebAppContext webAppContext = new SSMWebAppContext(server);
		// Applied only to REQUEST dispatches, so forwards and includes inside the web application
		// do not add the headers again.
		webAppContext.addFilter(new FilterHolder(new AddSecurityHeaderFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));

		wicketHandlers.addHandler(webAppContext);

		// Hands the web context to the WebManager bean for restartSSMWeb and stopSSMWeb. If the
		// shared task has already finished, the callback runs immediately on this thread.
		if (sharedSpringTask != null) {
			sharedSpringTask.whenComplete((parentContext, ex) -> {
				if (parentContext != null) {
					logger.debug("Set web service context");
					parentContext.getBean(WebManager.class).setSSMWebContext(webAppContext);
				}
			});
		}

		return wicketHandlers;
	}

	/**
	 * Returns true when the string contains any pair of single quotes, with doubled quotes treated
	 * as part of the quoted text. For example, a referer with 'a''b' matches, while one with a
	 * single quote, as in O'Neil, does not. Null and empty input return false.
	 */
	private boolean isSQLInjectionURL(String url)
	{
		if (url == null || url.isEmpty())
		{
			return false;
		}

		final String regex = "'(''|[^'])*'";
		Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);

		Matcher matcher = pattern.matcher(url);
		return matcher.find();
	}

	/**
	 * Returns true when the string contains a complete angle-bracket tag, allowing quoted text
	 * inside it. For example, /ws/<b> matches, but a<b does not because there is no closing
	 * bracket.
	 */
	private boolean isHtmlTagURL(String url)
	{
		if (url == null || url.isEmpty())
		{
			return false;
		}

		final String regex = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";
		Pattern pattern = Pattern.compile(regex);

		Matcher matcher = pattern.matcher(url);
		return matcher.find();
	}

	/**
	 * Skips REST targets first. A Referer containing a quoted string sets status 400. For other
	 * requests, websocket, update-site, super-diag-site and applet targets pass through, and
	 * web-pattern targets without cookies get the cookie-check page.
	 */
	private Handler createCookieHandler()
	{
		// Handler to check cookie support
		DefaultHandler cookieHandler = new DefaultHandler()
		{
			@Override
			public void handle(String aTarget, Request aBaseRequest, HttpServletRequest aRequest, HttpServletResponse aResponse)
					throws IOException, ServletException
			{
				final Cookie cookies[] = aBaseRequest.getCookies();

				// rest can't handle cookies
				if (aTarget.matches(webConfig.getRestPattern()))
				{
					return;
				}

				// Check String Pattern to prevent SQL Injection
				if (isSQLInjectionURL(aRequest.getHeader(HttpHeader.REFERER.asString())))
				{
					// return a Bad Request (400) status code to the client
					aResponse.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
				else
				{
					if (matchWebSocketPattern(aTarget))
					{
						return;
					}

					if (aTarget.matches(webConfig.getUpdatesitePattern()))
					{
						return;
					}

					if (aTarget.matches(webConfig.getSuperDiagsitePattern()))
					{
						return;
					}

					if (aTarget.matches(webConfig.getAppletPattern()))
					{
						return;
					}

					// The page script sets a 60-second test cookie. If cookies work, it looks for
					// a cookie entry without an equals sign and, when one is found, expires the
					// empty-named cookie both on the rebranded web context path and on the current
					// path. It then reloads the page so the next request carries cookies.
					if (aTarget.matches(webConfig.getWebPattern()))
					{
						// check the cookie support
						if (cookies == null || cookies.length <= 0)
						{
							// Marked handled before the body is written, so the later handlers
							// skip this request.
							aBaseRequest.setHandled(true);

							// 1500 is only the initial buffer size. The content length is set from
							// the final size, so the page is sent with an exact length.
							final ByteArrayISO8859Writer buffer = new ByteArrayISO8859Writer(1500);
							buffer.write("<HTML>\n<HEAD>\n<TITLE>" + SSMRebrandingUtil.getProductFullName() + "</TITLE>\n");

							buffer.write("<script>var cookieEnabled1 = navigator.cookieEnabled;\n"
									+ "var dt = new Date();\n" + "dt.setSeconds(dt.getSeconds() + 60);\n"
									+ "document.cookie = \"cookietest=1; expires=\" + dt.toGMTString();"
									+ "var cookieEnabled2 = document.cookie.indexOf(\"cookietest=\") != -1;\n"
									+ "if( cookieEnabled1 && cookieEnabled2 ){\n" + "var isBug = readBugCookie();\n"
									+ "if( isBug )\n" + "{ \n"
									+ "document.cookie = '=; expires=Thu, 01 Jan 1970 00:00:01 GMT; path=/" + SSMRebrandingUtil.getWebContext() + "';\n"
									+ "document.cookie = '=; expires=Thu, 01 Jan 1970 00:00:01 GMT;';" + "\n} \n"
									+ "window.location.reload();\n" + "}\n" + "function readBugCookie() {\n"
									+ "var ca = document.cookie.split(';');\n" + "for(var i=0 ; i < ca.length ; i++) {\n"
									+ "var c = ca[i];\n" + "if(c.indexOf(\"=\") < 0)\n" + "return true;\n" + "}\n"
									+ "return false;\n" + "}\n" + "</script>\n");

							buffer.write("</HEAD>\n<BODY>\n" + "<H2>Cookies are not enabled on your browser. Please enable cookies and try again.</H2>\n");

							buffer.write("\n</BODY>\n</HTML>\n");
							buffer.flush();

							aResponse.setContentLength(buffer.size());
							aResponse.setStatus(HttpServletResponse.SC_BAD_REQUEST);
							aResponse.setContentType(MimeTypes.Type.TEXT_HTML.toString());
							aResponse.setCharacterEncoding("UTF-8");

							try (OutputStream out = aResponse.getOutputStream())
							{
								buffer.writeTo(out);
							}
							buffer.close();
						}
						return;
					}
				}
			}
		};

		cookieHandler.setServeIcon(false);

		return cookieHandler;
	}

	private Handler createLoadingHandler()
	{
		DefaultHandler loadingHandler = new DefaultHandler()
		{
			@Override
			public void handle(String aTarget, Request aBaseRequest, HttpServletRequest aRequest, HttpServletResponse aResponse)
					throws IOException, ServletException
			{
				// Start tasks also finish when a start fails, because the catch returns, so a
				// failed handler no longer triggers the loading page.
				boolean hasTaskRunning = taskMap.values().stream().anyMatch((f) -> !(f.isDone()));
				if (hasTaskRunning && (aTarget.matches(webConfig.getWebPattern()) || aTarget.matches(webConfig.getRestPattern())))
				{
					// Sends 404 with a Refresh header, so the browser retries the same URI every
					// five seconds until the handlers are up.
					aResponse.addHeader("Refresh", "5;" + aBaseRequest.getRequestURI());
					aResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
					aResponse.setContentType(MimeTypes.Type.TEXT_HTML.toString());

					final ByteArrayISO8859Writer buffer = new ByteArrayISO8859Writer(1500);
					buffer.write("<HTML>\n<HEAD>\n<TITLE>" + SSMRebrandingUtil.getProductFullName());
					buffer.write("</TITLE>\n</HEAD>\n<BODY>\n" + "<H2>"
							+ org.eclipse.jetty.util.StringUtil.sanitizeXmlString(aTarget) + " Loading.....</H2>\n");
					buffer.write("\n</BODY>\n</HTML>\n");
					buffer.flush();

					aResponse.setContentLength(buffer.size());

					try (OutputStream out = aResponse.getOutputStream())
					{
						buffer.writeTo(out);
					}
					buffer.close();
					return;
				}

				// Falls back to DefaultHandler, which answers the remaining requests with its
				// not-found response; its favicon is switched off below.
				super.handle(aTarget, aBaseRequest, aRequest, aResponse);
			}

		};
		loadingHandler.setServeIcon(false);
		return loadingHandler;
	}

	/**
	 * Redirect requests outside the web context path.
	 */
	private AbstractHandler createRedirectHandler()
	{
		// Only acts on targets outside the web context path; favicon and websocket targets pass
		// through untouched.
		return new AbstractHandler()
		{
			@Override
			public void handle(String aTarget, Request req, HttpServletRequest aRequest, HttpServletResponse aResponse)
					throws IOException, ServletException
			{
				if (aTarget.toLowerCase(Locale.ENGLISH).endsWith("favicon.ico"))
				{
					return;
				}

				if (matchWebSocketPattern(aTarget))
				{
					return;
				}

				if (!aTarget.startsWith(webConfig.getContextPath()))
				{
					String url = webConfig.getContextPath();
					String userAgent = aRequest.getHeader("user-agent");
					// Requests whose User-Agent contains the checked token are sent straight to
					// the login page under the context path.
					if (userAgent != null && userAgent.indexOf("MSIE 6.0") > -1)
					{
						url = URIUtil.addPaths(url, "/login");
						aResponse.sendRedirect(url);
						return;
					}

					// These keys come from the start overrides. The Wicket branch is a plain
					// HandlerList, so its key is that class name, while the REST context uses its
					// display name /SSMWeb/api. So a request for / goes to the web context when
					// Wicket was started, and otherwise to the REST path when only REST was
					// started.
					if (taskMap.containsKey(HandlerList.class.getName()))
					{
						aResponse.sendRedirect(url);
						return;
					}

					if (taskMap.containsKey("/SSMWeb/api"))
					{
						String resturl = webConfig.getRestPath();
						aResponse.sendRedirect(resturl);
						return;
					}
				}
			}
		};
	}

	/**
	 * create REST application
	 */
	private ServletContextHandler createRestHandler()
	{
		final String apiPath = webConfig.getRestContextPath();
		final String apiTmpPath = apiPath.endsWith("/") ? apiPath.substring(0, apiPath.length() - 1) : apiPath;
		final String filterPattern = apiTmpPath + "/*";
		final String checkPattern = String.format("(%s/.*)|(%s$)|(/%s$)",
				apiTmpPath, apiTmpPath, SSMConsts.REST_DEVELOPER_GUIDE_FILENAME);
		final String wsFilterPattern = webConfig.getWsContextPath() + "/*";

		// Websocket-path targets are dropped if they contain an HTML tag; otherwise they get
		// no-cache headers and are dispatched. Targets matching checkPattern or starting with
		// /downloadalllog are dispatched as well. Any other target returns unhandled, so the
		// Wicket and loading handlers can still answer it.
		ServletContextHandler context = new ServletContextHandler()
		{
			@Override
			public void doHandle(String aTarget, Request aBaseRequest, HttpServletRequest aRequest, HttpServletResponse aResponse)
					throws IOException, ServletException
			{
				if (aTarget.startsWith(webConfig.getWsContextPath())) {
					if (isHtmlTagURL(aTarget)) {
						return;
					}
					setNoCacheHeader(aResponse);
					super.doHandle(aTarget, aBaseRequest, aRequest, aResponse);
				}

				if (aTarget.matches(checkPattern) || aTarget.startsWith("/downloadalllog")) {
					super.doHandle(aTarget, aBaseRequest, aRequest, aResponse);
				}
			}
		};

		// Hands this context to the WebManager bean for restartREST and stopREST once the shared
		// context exists.
		if (sharedSpringTask != null) {
			sharedSpringTask.whenComplete((parentContext, trowable) -> {
				if (parentContext != null) {
					logger.debug("Set REST Context");
					parentContext.getBean(WebManager.class).setRestHandler(context);
				}
			});
		}

		// This display name is the taskMap key that the redirect handler looks for. Changing it
		// changes where requests outside the context path are redirected.
		context.setDisplayName("/SSMWeb/api");
		context.setContextPath(webConfig.getContextPath());

		// DefaultServlet serves static files from this base resource.
		context.setBaseResource(Resource.newResource(new File(webConfig.getResourceBase())));
		context.setInitParameter("configuration", "deployment");

		// Only active with the CORS feature. It allows every method and origin pattern without
		// credentials, on the REST and websocket paths, for every dispatcher type.
		if (Features.isEnabled(SSMWebFeatureEnum.CORS_ENABLE))
		{
			logger.debug("CORS Filter enable!!");
			UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
			CorsConfiguration config = new CorsConfiguration().applyPermitDefaultValues();
			config.addAllowedMethod("*");
			config.setAllowCredentials(false);
			config.setAllowedOriginPatterns(Arrays.asList("*"));
			source.registerCorsConfiguration("/**", config);
			FilterHolder corsFilterHolder = new FilterHolder(new CorsFilter(source) {
				@Override
				protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
					logger.info("FilterHolder");
					super.doFilterInternal(request, response, filterChain);
				}
			});

			context.addFilter(corsFilterHolder, filterPattern, EnumSet.allOf(DispatcherType.class));
			context.addFilter(corsFilterHolder, wsFilterPattern, EnumSet.allOf(DispatcherType.class));
		}

		// Jetty chains the filters for a path in the order they are added here: CORS, then
		// RestHeaderFilter, then the security chain, then method override. The init parameters are
		// read by RestHeaderFilter.
		FilterHolder restHeaserHolder = new FilterHolder(new RestHeaderFilter());
		restHeaserHolder.setInitParameter("excludePatterns", ".*api/documents");
		restHeaserHolder.setInitParameter("redirectURL", "/" + SSMConsts.REST_DEVELOPER_GUIDE_FILENAME);
		context.addFilter(restHeaserHolder, filterPattern, EnumSet.allOf(DispatcherType.class));

		// DelegatingFilterProxy looks up the bean named springSecurityFilterChain in the web
		// application context that SSMContextLoaderListener publishes, so that listener must
		// finish before the first filtered request.
		FilterHolder springSecurityFilterChain = new FilterHolder(new DelegatingFilterProxy("springSecurityFilterChain"));
		context.addFilter(springSecurityFilterChain, filterPattern, EnumSet.of(DispatcherType.REQUEST));
		context.addFilter(springSecurityFilterChain, wsFilterPattern, EnumSet.of(DispatcherType.REQUEST));
		context.addFilter(springSecurityFilterChain, "/downloadalllog/*", EnumSet.of(DispatcherType.REQUEST));

		FilterHolder restHttpMethodOverrideFilter = new FilterHolder(new HttpMethodOverrideFilter());
		restHttpMethodOverrideFilter.setInitParameter("excludePatterns", ".*api/documents");
		restHttpMethodOverrideFilter.setInitParameter("redirectURL", "/" + SSMConsts.REST_DEVELOPER_GUIDE_FILENAME);
		context.addFilter(restHttpMethodOverrideFilter, filterPattern, EnumSet.of(DispatcherType.REQUEST));

		// Three separate servlet instances of the same class serve the REST path, the log download
		// path and the websocket path. Only the first two are set to throw when no handler
		// matches.
		ServletHolder restServlet = context.addServlet(RepositoryRestDispatcherServlet.class, filterPattern);
		restServlet.setInitParameter("throwExceptionIfNoHandlerFound", "true");
		ServletHolder debugRestServlet = context.addServlet(RepositoryRestDispatcherServlet.class, "/downloadalllog/*");
		debugRestServlet.setInitParameter("throwExceptionIfNoHandlerFound", "true");

		context.addServlet(RepositoryRestDispatcherServlet.class, wsFilterPattern);

		// Picks the REST Spring configuration; either way, the shared context becomes its parent
		// through SSMContextLoaderListener.
		if (webConfig.isEnableOauth2()) {
			context.addEventListener(new SSMContextLoaderListener(Oauth2RestSpringConfig.class));
		} else {
			context.addEventListener(new SSMContextLoaderListener(BasicRestSpringConfig.class));
		}

		// Default servlet for static resources
		DefaultServlet servlet = new DefaultServlet();
		ServletHolder defaultServlet = new ServletHolder(servlet);
		// Mapped to /, so it serves the targets that no other servlet mapping takes, such as the
		// developer guide file matched by checkPattern.
		context.addServlet(defaultServlet, "/");

		return context;
	}


	/** stop web service		 */
	public void stop()
	{
		// Make sure called start and run once and only once.
		if ((starting.get() || started.get()) && stopping.compareAndSet(false, true))
		{
			// Runs only when a start is in progress or finished, and compareAndSet lets a single
			// caller through. Concurrent callers, including the JVM shutdown hook, return at once.
			// stopping is cleared afterwards, which is what waitStopping polls for.
			stopInternal();
			stopping.set(false);
		}
	}

	private void setNoCacheHeader(HttpServletResponse httpResponse) {
		// The wrapper passes addHeader on to the wrapped response, so the headers land on the real
		// response.
		HttpServletResponseWrapper responseWrapper = new HttpServletResponseWrapper(httpResponse);
		responseWrapper.addHeader(HttpHeader.CACHE_CONTROL.asString(), "no-cache");
		responseWrapper.addHeader(HttpHeader.PRAGMA.asString(), "no-cache");
	}

	/**
	 * Stop jetty server and close the shared spring context in parallel, cancelling the task that creates
	 * the shared spring context if it is still running. Waits up to two minutes for each.
	 */
	private void stopInternal()
	{
		final long start = System.currentTimeMillis();

		// Uses its own pool, because the start executor has already been shut down after a
		// successful start.
		ThreadFactory tf = ThreadFactoryBuilder.get("SSMWebStop_").deamon().build();
		ExecutorService es = Executors.newCachedThreadPool(tf);
		List<Future<?>> futures = new ArrayList<>();

		logger.info("Stop web service.....");

		// Stop jetty server
		futures.add(es.submit(() -> {
			// server is still null if stop is called before startupJetty has created it.
			if (server != null) {
				try {
					logger.debug("Jetty Server Stopping...");
					server.stop();
					logger.debug("Jetty Server Stoped.");
				}
				catch (Throwable ex) {
					logger.error("Stop jetty fail", ex);
				}
			}
			return null;
		}));

		// Close share spring context and interrupt spring service start job in executor.
		if (sharedSpringTask != null) {
			futures.add(es.submit(() -> {
				try {
					// Closing works even while the async task is still inside refresh, because the
					// context was published before refresh began.
					if (sharedSpringContext != null) {
						logger.info("Shared spring context closing...");
						sharedSpringContext.close();
						logger.info("Shared spring context closed.");
					}
				}
				catch (Throwable ex) {
					logger.error("Shared Spring Context close faile:", ex);
				};

				try {
					if (!(sharedSpringTask.isDone())) {
						logger.info("Spring context canceling...");
						// cancel on a CompletableFuture completes it with a CancellationException
						// without interrupting the running supplier, so listeners blocked in
						// loadParentContext fail rather than keep waiting.
						sharedSpringTask.cancel(true);
					}

				}
				catch (Throwable ex) {
					logger.error("Shared Spring Context close faile:", ex);
				};

				return null;
			}));
		}

		// Each future is awaited in turn for up to two minutes, so this can take up to about four
		// minutes in the worst case.
		es.shutdown();

		futures.forEach((f) -> {
			try {
				f.get(2, TimeUnit.MINUTES);
			}
			catch (Exception ex) {
				logger.error("", ex);
			}
		});

		// Cleared even when a wait timed out, so a later stop call does nothing until the next
		// start.
		started.set(false);
		logger.info("==========Stop END======={}ms", (System.currentTimeMillis() - start));
	}

	/**
	 * add security headers filter
	 */
	private static class AddSecurityHeaderFilter implements Filter
	{
		@Override
		public void init(FilterConfig filterConfig) throws ServletException
		{
		}

		@Override
		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
		{
			// Headers are added before the chain runs, so they are in place before the application
			// can commit the response.
			HttpServletResponse httpResponse = (HttpServletResponse) response;
			HttpServletResponseWrapper responseWrapper = new HttpServletResponseWrapper(httpResponse);

			responseWrapper.addHeader("X-Frame-Options", "sameorigin");
			responseWrapper.addHeader("X-Content-Type-Options", "nosniff");

			chain.doFilter(request, httpResponse);
		}

		@Override
		public void destroy()
		{
		}
	}

	/**
	 * Context loader listener creating an annotation based web context with the given spring configs,
	 * using the shared spring context as parent and retrying initialization.
	 */
	private class SSMContextLoaderListener extends ContextLoaderListener
	{
		/**
		 * Spring configuration classes registered into each web application context this listener
		 * creates.
		 */
		private Class<?>[] springConfigs = new Class<?>[0];

		public SSMContextLoaderListener(Class<?> ... aClasses)
		{
			springConfigs = aClasses;
		}

		@Override
		protected WebApplicationContext createWebApplicationContext(ServletContext aSc)
		{
			// No parent is set here; Spring's ContextLoader sets the context returned by
			// loadParentContext as the parent before refresh.
			AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
			context.register(springConfigs);

			return context;
		}

		@Override
		protected ApplicationContext loadParentContext(ServletContext aServletContext) {
			if (sharedSpringTask == null) {
				return null;
			}
			else {
				try {
					// Blocks for up to ten minutes for the shared context, and any failure to get
					// it is rethrown as an unchecked exception. With no shared task, the web
					// context has no parent.
					return sharedSpringTask.get(10, TimeUnit.MINUTES);
				}
				catch (InterruptedException | ExecutionException | TimeoutException ex) {
					throw new RuntimeException(ex);
				}
			}
		}

		@Override
		public void contextInitialized(ServletContextEvent aEvent) {
			// Tries up to three times, 500 ms apart. If the shared task has failed, the error is
			// rethrown at once, since no retry can obtain a parent.
			final int retryNumber = 3;

			Throwable remainEx = null;
			for (int i = 0; i < retryNumber; i++) {
				try {
					super.contextInitialized(aEvent);
					return;
				}
				catch (Throwable ex) {
					remainEx = ex;
					logger.error("spring context initial error: {} ", springConfigs, ex);
					if (sharedSpringTask.isCompletedExceptionally()) {
						throw ex;
					}

					// ContextLoader stores a failure under the root context attribute and refuses
					// a new initialization while that attribute is present, so it is removed
					// before the next try.
					aEvent.getServletContext().removeAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
					ThreadUtil.sleep(500);
				}
			}

			logger.debug("remainEx= {}", remainEx);
			if (remainEx != null) {
				// After three failed attempts, the last error is rethrown as an unchecked
				// exception.
				throw new RuntimeException(remainEx);
			}
		}
	}

	/**
	 * The web application context.
	 */
	private class SSMWebAppContext extends WebAppContext
	{
		/**
		 * Created in the constructor, removed in doStop and recreated in doStart, so each restart
		 * registers a fresh Spring listener.
		 */
		private EventListener contextLoaderListener;
		private final Server server;

		/** Set up the HouseKeeper  */
		private void setupHouseKeeper()
		{
			try
			{
				HouseKeeper houseKeeper = server.getSessionIdManager().getSessionHouseKeeper();
				// Session scavenging runs every 600 seconds, which is ten minutes.
				houseKeeper.setIntervalSec(10 * 60);
			}
			catch (final Exception e)
			{
				throw new UnhandledException(e);
			}
		}

		public SSMWebAppContext(Server server)
		{
			this.server = server;

			setDisplayName("/SSMWeb/");
			setWar(webConfig.getResourceBase());
			setContextPath(webConfig.getContextPath());
			setTempDirectory(new File("temp"));
			// Classes from the server class path take priority over the web application's own
			// classes.
			setParentLoaderPriority(true);

			setDefaultsDescriptor("webdefault.xml");
			// A startup failure fails the context start instead of leaving the context
			// unavailable; the start task then logs it.
			setThrowUnavailableOnStartupException(true);

			if (contextLoaderListener == null)
			{
				contextLoaderListener = new SSMContextLoaderListener(WicketSpringConfig.class);
				addEventListener(contextLoaderListener);
			}

			// When the servlet context initializes, registers a JSR-356 websocket container with a
			// 60-minute idle timeout and the Wicket endpoint, then sets up session housekeeping.
			// Errors are logged, and the context keeps running without them.
			addEventListener(new ServletContextListener()
			{
				public void contextInitialized(ServletContextEvent aSce)
				{
					try
					{
						ServerContainer container = WebSocketServerContainerInitializer
								.configureContext(aSce.getServletContext(), SSMWebAppContext.this);
						container.setDefaultMaxSessionIdleTimeout(TimeUnit.MINUTES.toMillis(60));

						WicketServerEndpointConfig endpointConfig = new WicketServerEndpointConfig();
						container.addEndpoint(endpointConfig);

						setupHouseKeeper();
					}
					catch (ServletException | DeploymentException e)
					{
						logger.error("Web service appContext initial fail", e);
					}
				}

				public void contextDestroyed(ServletContextEvent aSce)
				{
				}
			});
		}

		@Override
		protected void doStart() throws Exception
		{
			// After a doStop the listener is null, so a restart creates a new one here; on the
			// first start, the one from the constructor is kept.
			if (contextLoaderListener == null)
			{
				contextLoaderListener = new SSMContextLoaderListener(WicketSpringConfig.class);
				addEventListener(contextLoaderListener);
			}
			super.doStart();
		}

		@Override
		protected void doStop() throws Exception
		{
			super.doStop();
			// Remove the spring context listener on stop.
			removeEventListener(contextLoaderListener);
			contextLoaderListener = null;
		}

		@Override
		public void doHandle(String aTarget, Request aBaseRequest, HttpServletRequest aRequest, HttpServletResponse aResponse)
				throws IOException, ServletException
		{
			// Leaves REST paths to the REST handler. For example, with a REST context of /api, the
			// targets /api and /api/x return unhandled, while /apix continues into the web
			// application.
			if (aTarget.matches(webConfig.getRestContextPath() + "(($)|(/.*))"))
			{
				return;
			}
			super.doHandle(aTarget, aBaseRequest, aRequest, aResponse);
		}
	}

	/**
	 * Spring bean in the shared context that lets other components stop or restart the web and
	 * REST contexts. Its fields are filled by the whenComplete callbacks, and until then each
	 * method does nothing.
	 */
	public static class WebManager implements ISSMWebManger
	{
		private WebAppContext mSSMWebContext;
		private ServletContextHandler mRestHandler;
		private SSMWebConfig mWebConfig;

		private void setWebStart(SSMWebStart aWebStart) {
			mWebConfig = aWebStart.webConfig;
		}

		private void setSSMWebContext(WebAppContext aSSMWebContext) {
			mSSMWebContext = aSSMWebContext;
		}

		private void setRestHandler(ServletContextHandler aRestHandler) {
			mRestHandler = aRestHandler;
		}

		@Override
		public SSMWebConfig getWebConfig() {
			return mWebConfig;
		}

		@Override
		public void restartSSMWeb()
		{
			if (mSSMWebContext != null)
			{
				// Each call makes a single-thread executor and shuts it down straight after
				// submitting, so the thread ends once the task finishes. The call returns before
				// the restart completes.
				ExecutorService exec = Executors.newSingleThreadExecutor();
				CompletableFuture.runAsync(() -> {
					try
					{
						logger.info("Shutting down web service context...");
						mSSMWebContext.stop();
						logger.info("Web service context has stopped.");

						// Starting again goes through doStart, which registers a new Spring
						// listener, so the Wicket Spring context is rebuilt.
						mSSMWebContext.start();
						logger.info("Web service context has started.");
					}
					catch (Throwable ex)
					{
						logger.error("", ex);
					}
				}, exec);

				exec.shutdown();
			}
		}

		@Override
		public void stopSSMWeb()
		{
			if (mSSMWebContext != null)
			{
				ExecutorService exec = Executors.newSingleThreadExecutor();
				CompletableFuture.runAsync(() -> {
					try
					{
						logger.info("Shutting down web service context...");
						mSSMWebContext.stop();
						logger.info("Web service context has stopped.");
					}
					catch (Throwable e)
					{
						logger.error("", e);
					}
				}, exec);

				exec.shutdown();
			}
		}

		@Override
		public void restartREST()
		{
			if (mRestHandler != null)
			{
				ExecutorService exec = Executors.newSingleThreadExecutor();
				CompletableFuture.runAsync(() -> {
					try
					{
						logger.info("Shutting down REST...");
						mRestHandler.stop();
						logger.info("REST has stopped.");
						// The REST listener is kept across restarts. On start, it gets the already
						// completed shared context at once.
						mRestHandler.start();
						logger.info("REST has started.");
					}
					catch (Throwable ex)
					{
						logger.error("", ex);
					}
				}, exec);

				exec.shutdown();
			}
		}

		@Override
		public void stopREST()
		{
			if (mRestHandler != null)
			{
				ExecutorService exec = Executors.newSingleThreadExecutor();
				CompletableFuture.runAsync(() -> {
					try
					{
						logger.info("Shutting down REST...");
						mRestHandler.stop();
						logger.info("REST has stopped.");
					}
					catch (Throwable e)
					{
						logger.error("", e);
					}
				}, exec);

				exec.shutdown();
			}
		}

	}

	public SSMWebConfig getWebConfig() {
		return webConfig;
	}

	/**
	 * Must be called before start; startInternal only creates a default when this field is null.
	 */
	public void setWebConfig(SSMWebConfig aWebConfig) {
		webConfig = aWebConfig;
	}

	private boolean matchWebSocketPattern(String aTarget) {
		// String.matches requires the whole target to match the pattern, not just part of it.
		return aTarget.matches(webConfig.getWebsocketPattern());
	}

	/** Reject Wicket URLs that do not match the expected page pattern. */
	private void matchWicketPattern(String aTarget, HttpServletResponse response) throws IOException {
		// Takes the original URI including its query. With a context of /SSMWeb,
		// /SSMWeb?5&debug=true passes by the first check, and /SSMWeb/?12-1.x passes by the
		// second. /SSMWeb/?foo or /SSMWeb/page?x gets 403, because after the question mark only
		// digits and an optional dash suffix are accepted.
		if (aTarget.matches(webConfig.getContextPath() + "(/|)\\?\\d*&debug=true.*$")) {
			return;
		}
		if (!aTarget.matches(webConfig.getContextPath() + "(/|)\\?\\d*(-{1,2}.*|)$")) {
			// Wicket ? pattern: /SSMWeb/#, /SSMWeb/#1.12-page, /SSMWeb/#-0.17895682394389338-page
			response.sendError(HttpServletResponse.SC_FORBIDDEN, "Not Secure");
		}
	}
}
