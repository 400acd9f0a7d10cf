/*
 * Boots and configures the Wicket web application for the agent UI. init wires Spring injection,
 * loads the properties file, finds tab data providers through ServiceLoader and Guice, mounts
 * pages, and installs request-cycle, session-store and CSRF and host-header listeners, then probes
 * for RAID adapters. Exceptions thrown during init are recorded in a list instead of being
 * rethrown, and super.init always runs. A static reference to the running instance lets the
 * session store prune the tracked session list on unbind, and lets releaseInstance shut the shared
 * thread pool. Background jobs run on that pool, and their futures are stored as application-wide
 * metadata, one per MetaDataKey.
 */
package com.velvera.ssm.agent.web;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.velvera.ssm.agent.web.javascript.AgentJavascriptResourceReference;
import com.velvera.ssm.agent.web.tab.ITabDataProvider;
import com.velvera.ssm.agent.web.troubleshooting.DownloadAllLogPage;
import com.velvera.ssm.agent.web.troubleshooting.TroubleshootingPage;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.internal.SMIFlashBIOS;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.ssm.tasks.CmdFutureTask;
import com.velvera.ssm.web.ErrorPage;
import com.velvera.ssm.web.I18nStringResourceLoader;
import com.velvera.ssm.web.security.verifier.HostHeaderInjectPreventionRequestCycleListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.function.Supplier;

import org.apache.wicket.IRequestCycleProvider;
import org.apache.wicket.MetaDataKey;
import org.apache.wicket.Page;
import org.apache.wicket.Session;
import org.apache.wicket.authroles.authentication.AuthenticatedWebApplication;
import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.core.request.handler.PageProvider;
import org.apache.wicket.core.request.handler.RenderPageRequestHandler;
import org.apache.wicket.core.request.mapper.MountedMapper;
import org.apache.wicket.core.request.mapper.StalePageException;
import org.apache.wicket.core.util.file.WebApplicationPath;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.protocol.http.FetchMetadataResourceIsolationPolicy;
import org.apache.wicket.protocol.http.IResourceIsolationPolicy;
import org.apache.wicket.protocol.http.PageExpiredException;
import org.apache.wicket.protocol.http.ResourceIsolationRequestCycleListener;
import org.apache.wicket.protocol.http.servlet.ServletWebRequest;
import org.apache.wicket.request.IRequestHandler;
import org.apache.wicket.request.Request;
import org.apache.wicket.request.Response;
import org.apache.wicket.request.Url;
import org.apache.wicket.request.component.IRequestablePage;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.cycle.RequestCycleContext;
import org.apache.wicket.request.http.WebRequest;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.session.HttpSessionStore;
import org.apache.wicket.session.ISessionStore;
import org.apache.wicket.settings.RequestCycleSettings;
import org.apache.wicket.spring.injection.annot.SpringComponentInjector;
import org.eclipse.jetty.http.BadMessageException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class SSMAgentApplication extends AuthenticatedWebApplication implements ApplicationContextAware {
    private static Logger logger = LoggerFactory.getLogger(SSMAgentApplication.class);

    public static String TMHEALTH_PROP = "config/tmhealth.properties";

    private ApplicationContext mApplicationContext;

    private Properties mConfigProperties;

    private static final String I18N_RESOURCES = "resources";

    /**
     * Fallback until loadVersion reads version.properties; if that file loads but has no version
     * key, the value becomes null.
     */
    private String mAgentVersion = "Default " + Consts.SD5_NAME + " Version 1.0";

    /**
     * Stays at 20 unless agentweb.properties has healthInfo.interval; loadConfig parses that with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException, which init records as
     * an init failure.
     */
    private int mHealthInfoInterval = 20;

    /**
     * Assigned at the start of init; the static session-store class has no outer instance and
     * reaches the application through this field, as does releaseInstance.
     */
    private static SSMAgentApplication mSSMAgentApplication = null;

    /**
     * Synchronized because newSession adds sessions on request threads while the session store's
     * unbind callback removes them from another thread.
     */
    private List<SSMAgentWebSession> sessionList = Collections.synchronizedList(new ArrayList<>());

    private IAgentObject mSSMAgent;
    private IPluginExecutionContext mPEC;

    /**
     * Threads are created on demand for startJob and reused when idle; releaseInstance closes the
     * pool.
     */
    private ExecutorService executor = Executors.newCachedThreadPool(
            ThreadFactoryBuilder.get("agent_web_pool").deamon().build());

    /**
     * Set only by setPluginExecutionContext from the agent's autoExec data; stays null when that
     * data is absent or not a Map, and isFDTRunning treats null as no flash task running.
     */
    private Map<String, CmdFutureTask> mAutoExeFutures;

    public Map<String, CmdFutureTask> getAutoExeFutures() {
        return mAutoExeFutures;
    }

    /**
     * Lets startup continue past a failure while keeping the cause for anyone who calls
     * getInitFailExceptions.
     */
    private List<Exception> mInitFailExceptions = new ArrayList<>();

    /**
     * Only init reads this, so it must be set before init; when null, RAID detection is skipped
     * and hasRAID stays false.
     */
    private IRaidControlDao mRaidControlDao;

    public SSMAgentApplication() {
        logger.info("Agent Web Application create.");
    }

    public List<Exception> getInitFailExceptions() {
        return mInitFailExceptions;
    }

    public IRaidControlDao getRaidControlDao() {
        return mRaidControlDao;
    }

    public void setRaidControlDao(IRaidControlDao aRaidControlDao) {
        this.mRaidControlDao = aRaidControlDao;
    }

    private boolean mHasRAID = false;

    public boolean hasRAID() {
        return mHasRAID;
    }

    /**
     * Returns the first existing file among three candidates: config/agentweb.properties under the
     * SD5WebPath directory, config/agentweb.properties relative to the working directory, then
     * agentweb.properties in the working directory. Returns an empty string when none exists, and
     * loadConfig then falls back to the classpath copy.
     */
    public static String getConfigFilePath() {

        File f = SD5WebPath.getPath().resolve("config/agentweb.properties").toFile();
        if (f.exists()) {
            return f.getAbsolutePath();
        }
        f = new File("config/agentweb.properties");
        if (f.exists()) {
            return f.getAbsolutePath();
        }
        f = new File("agentweb.properties");
        if (f.exists()) {
            return f.getAbsolutePath();
        }
        return "";
    }

    @Override
    public Class<? extends Page> getHomePage() {
        return (Class<? extends Page>) HealthInfoPage.class;
    }

    @Override
    protected void init() {
        try {
            logger.info("Agent Web Application starting....");
            // Published before any other step, so the unbind hook and releaseInstance can reach
            // this instance even when a later step throws.
            mSSMAgentApplication = this;
            // Components get Spring beans from the context passed to setApplicationContext, so
            // Spring must call that setter before init runs.
            getComponentInstantiationListeners().add(
                    new SpringComponentInjector(this, mApplicationContext, true));
            // Adds the servlet context's resources folder as a place to look up markup and
            // resource files.
            getResourceSettings().getResourceFinders().add(new WebApplicationPath(getServletContext(), "resources"));

            // A missing config file throws InternalErrorException here, which skips every later
            // step in the try block, page mounting included, and goes straight to the catch.
            loadConfig();

            // following is for TAB UI extensions
            setupTabDataProviders();

            // The page store writes synchronously on the request thread instead of in a background
            // thread.
            getStoreSettings().setAsynchronous(false);
            getCspSettings().blocking().disabled();

            // Pages get the agent's own script resource in place of the jQuery bundled with
            // Wicket.
            getJavaScriptLibrarySettings().setJQueryReference(AgentJavascriptResourceReference.get());

            // MountedMapper can parse URL with parameters
            mountPage("/systemInfo" , SystemInfoPage.class);
            mountPage("/alertConfig" , AlertConfigPage.class);
            mountPage("/MonitorItemConfig" , MonitorItemConfigPage.class);
            mountPage("/AccountSetting" , SetupAdminPwdPage.class);
            mountPage("/Report" , ReportPage.class);
            // Login goes through SecureMountedMapper, so its query parameters are checked before
            // the page is matched.
            mount(new SecureMountedMapper("/login", LoginPage.class));
            mountPage("/healthImpl", HealthImplPage.class);
            mountPage("/powercontrol", PowerControlPage.class);
            mountPage("/flashBIOS", FlashBIOSPage.class);
            mountPage("/troubleshooting", TroubleshootingPage.class);
            mountPage("/downloadalllog", DownloadAllLogPage.class);
            // Providers are initialized only after the built-in pages are mounted, each receiving
            // this application; setupTabDataProviders found them earlier.
            getTabDataProviders().forEach(tp -> tp.init(this));


            String pluginPath = SD5WebPath.getPathString();
            // Inserted at index 0 so strings found under the plugin path take precedence over
            // Wicket's default string loaders.
            this.getResourceSettings().getStringResourceLoaders().add(0, new I18nStringResourceLoader(pluginPath));
            // Each action request is answered with a redirect, and the page is then rendered in a
            // separate request.
            getRequestCycleSettings().setRenderStrategy(RequestCycleSettings.RenderStrategy.REDIRECT_TO_RENDER);
            getRequestCycleSettings().setGatherExtendedBrowserInfo(true);
            // Every request cycle comes from newRequestCycle, which adds the custom exception
            // handling, trace timing and flashBIOS auto-login.
            setRequestCycleProvider(new IRequestCycleProvider() {
                @Override
                public RequestCycle apply(RequestCycleContext context) {
                    return newRequestCycle(context);
                }
            });
            // This store also removes each timed-out session from sessionList.
            setSessionStoreProvider(new SSMSessionStorePrivoder());

            //CSRF protection
            getRequestCycleListeners().add(new ResourceIsolationRequestCycleListener(
                    new IResourceIsolationPolicy[] { new CSRFIsolationPolicy(),
                    new FetchMetadataResourceIsolationPolicy() }));
            //Host Header Injection protect
            getRequestCycleListeners().add(new HostHeaderInjectPreventionRequestCycleListener());
            loadVersion();

            // For example, getAdapters(0) returning two adapters sets hasRAID to true; a null or
            // empty list leaves it false.
            if (mRaidControlDao != null) {

                logger.debug("Detect RAID...");
                List<AdapterBean> adapters = mRaidControlDao.getAdapters(0);
                logger.info("Find RAID adpaters: {}", adapters != null ? adapters.size() : null);
                mHasRAID = adapters != null && adapters.size() > 0;
            }

        } catch (Exception ex) {
            logger.error("Initial failure: ", ex);
            mInitFailExceptions.add(ex);
        } finally {
            logger.info("{} init...", Consts.SD5_WEB);
            // Runs even after a failure, so the application still starts with whatever
            // configuration succeeded.
            super.init();
            // Repeated after super.init so that CSP blocking is off even when the try block threw
            // before reaching the earlier call.
            getCspSettings().blocking().disabled();
        }
    }

    /**
     * The Guice injector binds only this application instance, so providers can have it injected.
     * Providers are loaded from the default class loader first and then from each plugin class
     * loader, and each one has its members injected before it is added to tabDataProviders.
     */
    private void setupTabDataProviders() {

        Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(SSMAgentApplication.class).toInstance(SSMAgentApplication.this);
            }
        });

        for (ITabDataProvider tabProvider : ServiceLoader.load(ITabDataProvider.class)) {
            injector.injectMembers(tabProvider);
            tabDataProviders.add(tabProvider);
        }

        // Plugin class loaders are scanned only if setPluginExecutionContext ran before init.
        if (mPEC != null) {
            mPEC.getAllClassLoaders().forEach(cl -> {
                for (ITabDataProvider tabProvider : ServiceLoader.load(ITabDataProvider.class, cl)) {
                    injector.injectMembers(tabProvider);
                    tabDataProviders.add(tabProvider);
                }
            });
        }
    }

    private void loadVersion() {
        // FileUtil returning null, for example when the file is absent, keeps the default version
        // string.
        Properties p = FileUtil.getProperties(Consts.SD5_HOME + "version.properties");
        if (p != null) {
            mAgentVersion = p.getProperty("version");
        }
    }

    private void loadConfig() {
        // Loads only once: after the Properties object exists, every call returns at once, and
        // setConfigProperties can supply values that replace the file. The field is assigned
        // before the read, so after a failed read later calls return the empty set without trying
        // again.
        if (mConfigProperties != null) {
            return;
        }
        mConfigProperties = new Properties();

        // The file-system path from getConfigFilePath is tried first and the classpath
        // agentweb.properties second.
        Resource res = new FileSystemResource(getConfigFilePath());
        if (!res.exists()) {
            res = new ClassPathResource("agentweb.properties");
        }
        if (!res.exists()) {
            throw new InternalErrorException("Can't find properties: " + getConfigFilePath());
        }
        try (InputStream in = res.getInputStream()) {
            mConfigProperties.load(in);
            if (mConfigProperties.containsKey("healthInfo.interval")) {
                mHealthInfoInterval = Integer.parseInt(mConfigProperties.getProperty("healthInfo.interval"));
            }
        } catch (FileNotFoundException e) {
            throw new InternalErrorException(e);
        } catch (IOException e) {
            throw new InternalErrorException(e);
        }
    }

    public String getAgentVersion() {
        return mAgentVersion;
    }

    @Override
    public final void setApplicationContext(ApplicationContext aApplicationContext) throws BeansException {
        this.mApplicationContext = aApplicationContext;
    }

    /**
     * Each new session is tracked in sessionList until the session store's onUnbind removes it by
     * id.
     */
    @Override
    public Session newSession(Request aRequest, Response aResponse) {
        SSMAgentWebSession s = new SSMAgentWebSession(aRequest);
        sessionList.add(s);
        return s;
    }

    private List<ITabDataProvider> tabDataProviders = new ArrayList<>();

    public List<ITabDataProvider> getTabDataProviders() {
        return tabDataProviders;
    }

    /**
     * Supplies an HTTP session store that logs session timeouts.
     */
    private static class SSMSessionStorePrivoder implements Supplier<ISessionStore> {
        @Override
        public ISessionStore get() {
            // Each call returns a new HttpSessionStore whose onUnbind drops the matching session
            // from sessionList before the normal unbind handling.
            return new HttpSessionStore() {
                @Override
                protected void onUnbind(String aSessionId) {
                    logger.debug("......Session timeout.......({})", aSessionId);
                    // The field is null until init runs, so the removal step is skipped before
                    // then.
                    SSMAgentApplication app = mSSMAgentApplication;
                    if (app != null && aSessionId != null) {
                        app.sessionList.removeIf(s -> aSessionId.equals(s.getId()));
                    }
                    super.onUnbind(aSessionId);
                }
            };
        }
    }

    @Override
    protected Class<? extends WebPage> getSignInPageClass() {
        return (Class<? extends WebPage>) LoginPage.class;
    }

    @Override
    protected Class<? extends AuthenticatedWebSession> getWebSessionClass() {
        return SSMAgentWebSession.class;
    }

  public Properties getConfigProperties() {
    // Loads the file on first use, so authenticate and autoLogin work even if init never reached
    // loadConfig.
    loadConfig();
    return mConfigProperties;
}

    public void setConfigProperties(Properties aConfigProperties) {
        this.mConfigProperties = aConfigProperties;
    }

    public int getHealthInfoInterval() {
        return mHealthInfoInterval;
    }

    public void setHealthInfoInterval(int aHealthInfoInterval) {
        this.mHealthInfoInterval = aHealthInfoInterval;
    }

    /**
     * Each cycle maps exceptions to pages, logs start and end times at trace level, and signs the
     * session in automatically for flashBIOS requests while a flash task runs.
     */
    public RequestCycle newRequestCycle(RequestCycleContext context) {
        return new RequestCycle(context) {
            private Date endDate;
            /*
             * Catch Wicket exception here.
             */
            @Override
            @SuppressWarnings("unchecked")
            protected IRequestHandler handleException(Exception e) {
                logger.error("Page exception:", e);

                // Expired or stale pages, and any exception whose message contains LoginPage's
                // class name, sign the session out and render a new LoginPage. Jetty's
                // BadMessageException renders the 400 page, and anything else renders ErrorPage
                // with the exception.
                if( e instanceof PageExpiredException || e instanceof StalePageException
                        || (e.getMessage() != null && e.getMessage().contains(LoginPage.class.getName()))){

                    AuthenticatedWebSession session = AuthenticatedWebSession.get();
                    if (session.isSignedIn()){
                        session.signOut();
                    }
                    return new RenderPageRequestHandler(new PageProvider(new LoginPage(
                            new PageParameters())));

                }else if(e instanceof BadMessageException) {
                    logger.error("BadMessageException: {}" , e.getMessage());
                    return new RenderPageRequestHandler(new PageProvider(new ErrorPage400()));
                }

                return new RenderPageRequestHandler(new PageProvider(new ErrorPage(e)));
            }
            @Override
            protected void onBeginRequest() {
                if(logger.isTraceEnabled()){
                    logger.trace("Begin request time:{}-->{}", new SimpleDateFormat("HH:mm:ss:SSS MM/dd ").format(getStartTime()),
                            getUrlRenderer().renderFullUrl( ((WebRequest) getRequest()).getUrl()));
                }

                String url = ((WebRequest) getRequest()).getUrl().toString();
                // Auto-login needs all three: the URL text contains flashBIOS, the flash task is
                // still running, and the client address is loopback. It happens before
                // super.onBeginRequest.
                if(url.contains("flashBIOS") && SSMAgentApplication.this.isFDTRunning()
                        && isLoopbackRequest(getRequest())) {
                    SSMAgentApplication.this.autoLogin();
                }
                super.onBeginRequest();
            }
            @Override
            protected void onEndRequest() {
                // The duration is the end time minus getStartTime in milliseconds; for example, a
                // start of 1000 and an end of 1250 log 250.
                super.onEndRequest();
                if(logger.isTraceEnabled()){
                    endDate = new Date();
                    long duration = endDate.getTime() - getStartTime();
                    logger.trace("End request time:{} ({})-->{}", new SimpleDateFormat("HH:mm:ss:SSS MM/dd ").format(endDate)
                            ,duration, getUrlRenderer().renderFullUrl( ((WebRequest) getRequest()).getUrl()));
                }
            }
        };
    }

    public IAgentObject getSSMAgent() {
        return mSSMAgent;
    }

    public void setSSMAgent(IAgentObject aSSMAgent) {
        this.mSSMAgent = aSSMAgent;
    }

    public IPluginExecutionContext getPluginExecutionContext() {
        return mPEC;
    }

    public void setPluginExecutionContext(IPluginExecutionContext aPEC) {
        // Requires a non-null context whose getAgent() is non-null. The autoExec data is used as
        // the task map only when it is a Map; otherwise mAutoExeFutures keeps its previous value.
        this.mPEC = aPEC;
        Object obj = mPEC.getAgent().getData("autoExec");
        if (obj != null && obj instanceof Map) {
            mAutoExeFutures = (Map<String, CmdFutureTask>) obj;
        }
    }

    /**
     * True only when a flash task is found and is not yet done; a null or empty map, or no
     * matching key, gives false.
     */
    public boolean isFDTRunning () {

        if (mAutoExeFutures == null || mAutoExeFutures.size() == 0) {

            return false;
        }

        CmdFutureTask futureTask = findFlashBiosFutureTask();

        if (futureTask == null) {

            return false;
        }

        logger.debug("isFDTRunning = {}, {}", futureTask, futureTask.isDone());
        // is running while is not done
        return !futureTask.isDone();
    }

    /**
     * Returns the first entry whose key contains SMIFlashBIOS's simple class name, so the map's
     * iteration order decides between several matches. Expects mAutoExeFutures to be non-null,
     * which isFDTRunning checks before calling.
     */
    public CmdFutureTask findFlashBiosFutureTask() {
        for (Map.Entry<String, CmdFutureTask> entry: mAutoExeFutures.entrySet()) {
            logger.info("isFDTRunning ={}", entry.getKey());
            if (entry.getKey().contains(SMIFlashBIOS.class.getSimpleName())) {
                logger.info("mAutoExeFutures.get(cmd).isDone() ={}", entry.getValue().isDone());
                return entry.getValue();
            }
        }

        logger.debug("findFlashBiosFutureTask NULL ");
        return null;
    }

    private void shutdownThreadPool() {
        Cleaner.close(executor);
    }

    /**
     * Closes the pool of the instance published by init; does nothing if init never ran.
     */
    public static void releaseInstance() {
        if (mSSMAgentApplication == null) {
            return;
        }
        mSSMAgentApplication.shutdownThreadPool();
    }

    /**
     * Metadata lives on the application, so every session shares the same key. An earlier job
     * under the key is cancelled with interrupt, then replaced, so each key holds at most one
     * current job. The returned Future is the given FutureTask itself, not the Future that submit
     * returns.
     */
    public <T> Future<T> startJob(MetaDataKey<Future<T>> key, FutureTask<T> aJob) {
        Future<T> oldFuture = getMetaData(key);
        if (oldFuture != null) {
            oldFuture.cancel(true);
        }
        logger.debug("Start a SSMWebJob: {}", aJob);
        executor.submit(aJob);
        setMetaData(key, aJob);
        logger.debug("Starting a SSMWebJob....: {}", aJob.isDone());
        return aJob;
    }

    public <T> Future<T> getJob(MetaDataKey<Future<T>> key) {
        return getMetaData(key);
    }

    /**
     * Returns the stored future, or null if there is none; the future stays stored after
     * cancelling, so getJob still returns it.
     */
    public <T> Future<T> stopJob(MetaDataKey<Future<T>> key) {
        Future<T> future = getMetaData(key);
        if (future != null) {
            future.cancel(true);
        }
        return future;
    }

    /**
     * Auto login for flash bios page
     */
    public void autoLogin () {

        // Needs an active request, because it reads the current session.
        AuthenticatedWebSession session = AuthenticatedWebSession.get();

        // Signed in already
        if (session.isSignedIn()) {

            return;
        }

        Properties prop = getConfigProperties();
        // The stored password is passed as it is in the file; authenticate decrypts both the
        // stored value and this input, so the two match.
        session.signIn(prop.getProperty("username"), prop.getProperty("password"));
    }

    private static boolean isLoopbackRequest(Request aRequest) {
        if (!(aRequest instanceof ServletWebRequest)) {
            return false;
        }
        try {
            String addr = ((ServletWebRequest) aRequest).getContainerRequest().getRemoteAddr();
            return addr != null && InetAddress.getByName(addr).isLoopbackAddress();
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * Mapper for the login mount that refuses to match a URL when any query parameter name or
     * value contains a slash.
     */
    private static class SecureMountedMapper extends MountedMapper {

        public SecureMountedMapper (String mountPath, Class<? extends IRequestablePage> pageClass) {

            super(mountPath, pageClass);
        }

        private boolean isValidQueryParameters (Url url) {

            if (url == null) {

                return true;
            }

            for (Url.QueryParameter parameter: url.getQueryParameters()) {

                // For example, ?next=a/b is rejected while ?next=ab passes.
                if (parameter.getName().contains("/") || parameter.getValue().contains("/")) {

                    logger.info("invalid name: {}, invalid value: {}", parameter.getName(), parameter.getValue());
                    return false;
                }
            }

            return true;
        }

        @Override
        protected UrlInfo parseRequest(Request request) {

            Url url = request.getUrl();

            if(!isValidQueryParameters(url)) {

                // Returning null means this mapper does not claim the request, so other mappers or
                // a not-found result handle it.
                return null;
            }

            return super.parseRequest(request);
        }
    }
}
