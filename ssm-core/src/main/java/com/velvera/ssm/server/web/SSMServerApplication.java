/*
 * Runs the Wicket web application for the server console. On startup, init configures Wicket
 * settings, mounts page URLs, installs session storage and CSRF listeners, reads the web
 * properties and the database version, and resolves the server instance. It then starts a
 * background initialisation thread and a periodic cleaner for uploaded temp files. init uses the
 * injected Spring context and DAO factory, so those fields must be set before Wicket calls it. At
 * request time a custom request cycle turns exceptions into pages. Other code reaches the running
 * instance through getSSMApp to read cached configuration, start asynchronous jobs that carry the
 * caller's session or security context, and load ServiceLoader modules that Spring autowires.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.IDbVersionDao;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.IHostGroupConfigDao;
import com.velvera.ssm.dao.instance.IInstanceConfigDao;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.instance.vo.InstanceBean;
import com.velvera.ssm.dao.persistent.po.DbVersion;
import com.velvera.ssm.exception.DefaultErrorHandler;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.ssm.server.web.admin.host.LicenseInfoPage;
import com.velvera.ssm.server.web.admin.prop.PropertiesPage;
import com.velvera.ssm.server.web.debug.DownloadAllLogPage;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.javascript.SSMJavascriptResourceReference;
import com.velvera.ssm.server.web.login.LoginPage;
import com.velvera.ssm.server.web.login.SessionExpiredLoginPage;
import com.velvera.ssm.server.web.remotecontrol.IKVMPage;
import com.velvera.ssm.server.web.remotecontrol.IPMIPage;
import com.velvera.ssm.server.web.reports.availability.host.HostHardStateChangeReportPage;
import com.velvera.ssm.server.web.reports.availability.service.ServiceHardStateChangeReportPage;
import com.velvera.ssm.server.web.reports.performance.HostgroupPerfDataPage;
import com.velvera.ssm.server.web.reports.performance.PerfDataPage;
import com.velvera.ssm.server.web.reports.performance.PowerPerfDataPage;
import com.velvera.ssm.server.web.systemInfo.RaidPage;
import com.velvera.ssm.server.web.systemInfo.SystemInfoPage;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.web.ErrorPage;
import com.velvera.ssm.web.I18nStringResourceLoader;
import com.velvera.ssm.web.SSMWebConfig;
import com.velvera.ssm.web.commands.WebCmdCache;
import com.velvera.ssm.web.commands.WebCommandSettingFetcher;
import com.velvera.ssm.web.config.ISSMWebManger;
import com.velvera.ssm.web.taskview.TaskMonitor;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Application;
import org.apache.wicket.Page;
import org.apache.wicket.Session;
import org.apache.wicket.ThreadContext;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.authroles.authentication.AuthenticatedWebApplication;
import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.behavior.InvalidBehaviorIdException;
import org.apache.wicket.core.request.handler.EmptyAjaxRequestHandler;
import org.apache.wicket.core.request.handler.ListenerInvocationNotAllowedException;
import org.apache.wicket.core.request.handler.PageProvider;
import org.apache.wicket.core.request.handler.RenderPageRequestHandler;
import org.apache.wicket.core.request.mapper.MountedMapper;
import org.apache.wicket.core.request.mapper.StalePageException;
import org.apache.wicket.core.util.file.WebApplicationPath;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.page.CouldNotLockPageException;
import org.apache.wicket.protocol.http.PageExpiredException;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.protocol.http.WebSession;
import org.apache.wicket.protocol.ws.WebSocketAwareCsrfPreventionRequestCycleListener;
import org.apache.wicket.request.IRequestHandler;
import org.apache.wicket.request.Request;
import org.apache.wicket.request.Response;
import org.apache.wicket.request.Url;
import org.apache.wicket.request.component.IRequestablePage;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.cycle.RequestCycleContext;
import org.apache.wicket.request.http.WebRequest;
import org.apache.wicket.request.http.WebResponse;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.session.ISessionStore;
import org.apache.wicket.spring.injection.annot.SpringComponentInjector;
import org.hibernate.exception.SQLGrammarException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.dao.InvalidDataAccessResourceUsageException;
import org.springframework.dao.RecoverableDataAccessException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.concurrent.DelegatingSecurityContextCallable;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.context.ConfigurableWebApplicationContext;

/**
 * Here is a Singleton model class.
 */
public class SSMServerApplication extends AuthenticatedWebApplication {
    /**
     * Property key written by setDailyHourlyAggregation; it is only set when the maintenance
     * command has a fifth "!"-separated field.
     */
    private static final String KEEP_HOURLY_KEY = "keepAggregatePdHourData";
    private static final String KEEP_DAILY_KEY = "keepAggregatePdData";

    /**
     * Upper bound for the daily aggregate retention value; larger stored values are clamped to
     * this in setDailyHourlyAggregation.
     */
    private static final int DEFAULT_KEEP_DAILY_MONTH = 12;
    private static final int DEFAULT_THREAD_INTERVAL = 20000;

    /**
     * Expiry, in seconds, for files in the upload temp folder when ssmweb.properties gives none or
     * an unparsable one: 30 * 60 = 1800 seconds.
     */
    private static final int DEFAULT_UPLOAD_FILE_EXPIRED_TIME = 30 * 60;
    private static final String UPLOAD_FILE_EXPIRED_TIME = "uploadFileExpiredTime";

    private static final Logger logger = LoggerFactory.getLogger(SSMServerApplication.class);

    /**
     * Returns null when the application bound to the current thread is some other WebApplication
     * subclass, so callers outside this application must check the result.
     */
    public static SSMServerApplication getSSMApp() {
        WebApplication app = WebApplication.get();
        if (app instanceof SSMServerApplication) {
            return (SSMServerApplication) app;
        }
        else {
            return null;
        }
    }

    @Autowired(required = true)
    private ConfigurableWebApplicationContext mApplicationContext;

    @Autowired(required = false)
    @Inject
    @Qualifier("authenticationManager")
    private AuthenticationManager mAuthenticationManager;

    @Autowired
    @Resource(name = "ssmDataModel")
    private IDaoFactory mSsmModel;

    @Autowired(required = false)
    @Inject
    @Resource(name = "taskManager")
    private ITaskManager mTaskManager;

    @Autowired
    @Resource(name = "taskMonitor")
    private TaskMonitor mTaskMonitor;

    @Autowired(required = false)
    @Inject
    @Resource(name = "roleMapping")
    private IRoleMappingManager mRoleMappingManager;

    @Autowired
    @Inject
    @Resource(name = "eventBus")
    private EventBus eventBus;

    /**
     * Placeholder version that stays in place if init cannot read the real one from the database.
     */
    private DbVersion mDbVersion = new DbVersion(1, "Default", new Date().toString(), "Default");

    private String webVersion = "Default";

    private String ssmVersion = "Default";

    /**
     * Filled in init from the JDBC URL of the dataSourceTarget bean.
     */
    private String mDbUrl = "";

    private final String I18N_RESOURCES = "resources";

    @Resource
    private List<String> selectLanguage;

    private String mSSMServerHomePath = null;

    /**
     * Set when reading the database version in init throws; isInitialError reports whether this is
     * non-null.
     */
    private Throwable mInitialException = null;

    /**
     * Kept at 1 and "default" unless setupSsmInstance finds at least one instance row.
     */
    private int mSSMInstanceID = 1;

    private String mSSMInstanceName = "default";

    /**
     * Starts empty and is replaced by the background init thread once the host group DAO returns,
     * so early readers can see the empty map.
     */
    private Map<Integer, String> mPhysicalHostgroupsTemplate = new HashMap<Integer, String>();

    private WebCmdCache mWebCmdCache = new WebCmdCache();

    /**
     * Cache for getInstanceProp; the dirty flag starts true so the first call loads from the
     * database, and setInstancePropDirty(true) forces the next call to reload.
     */
    private Properties mInstanceProp;
    private boolean mInstancePropDirty = true;

    /**
     * Never null after init, because a missing properties file is replaced by an empty Properties
     * object.
     */
    private Properties mSSMWebProperties = null;

    /**
     * Absolute path of the temp_resource folder, set by clearTempResourceFolders and read by the
     * periodic TempResourceDeleter.
     */
    private String mTempUploadPath;

    private ScheduledThreadPoolExecutor mPeriodicExecutor;

    /**
     * Application pages
     */
    private static final String LOGIN_URI = "login";

    @Autowired
    private AutowireCapableBeanFactory beanFactory;

    public ConfigurableWebApplicationContext getSpringContext() {
        return mApplicationContext;
    }

    public ITaskManager getTaskManager() {
        return mTaskManager;
    }

    /**
     * Looks the ISSMWebManger bean up from the Spring context on every call rather than caching
     * it.
     */
    public void reloadSSMWeb() {
        ISSMWebManger manager = mApplicationContext.getBean(ISSMWebManger.class);
        manager.restartSSMWeb();
    }

    /**
     * Mount mapper used for the login page that refuses to match any URL whose query string has a
     * parameter name containing "/".
     */
    private static class SecureMountedMapper extends MountedMapper {

        public SecureMountedMapper(String mountPath, Class<? extends IRequestablePage> pageClass) {
            super(mountPath, (Class) pageClass);
        }

        /**
         * A null URL counts as valid. For example, "login?a/b=1" fails because the name "a/b"
         * contains "/", while "login?a=b/c" passes because only names are checked.
         */
        private boolean isValidQueryParameters(Url url) {
            if (url == null) {
                return true;
            }
            for (final Url.QueryParameter parameter : url.getQueryParameters()) {
                if (parameter.getName().contains("/")) {
                    logger.info("invalid name: {}", parameter.getName());
                    return false;
                }
            }
            return true;
        }

        /**
         * Returning null means this mapper does not claim the request, so Wicket tries its other
         * mappers for it instead of rendering the login page.
         */
        @Override
        protected UrlInfo parseRequest(Request request) {
            Url url = request.getUrl();
            if (!isValidQueryParameters(url)) {
                return null;
            }

            return super.parseRequest(request);
        }
    }

    /**
     * @see org.apache.wicket.protocol.http.WebApplication#init()
     */
    @Override
    protected void init() {
        // Wicket's own initialisation must run first so the settings objects adjusted below exist.
        super.init();

        logger.info("...................server intial ({})............", getSsmVersion());
        logger.info("HomePath={}", getSsmHomePath());

        // Publishes the home path as a system property named from the product short name plus
        // "_HOME", for code that reads it through System.getProperty.
        System.setProperty(SSMRebrandingUtil.getProductShortName() + "_HOME", getSsmHomePath());

        setupErrorPage();

        // Keeps at most 10 pages per session in the in-memory page cache, and stores pages
        // synchronously within the request.
        getStoreSettings().setInmemoryCacheSize(10);
        getStoreSettings().setAsynchronous(false);

        getJavaScriptLibrarySettings().setJQueryReference(SSMJavascriptResourceReference.get());

        // The cast requires the dataSourceTarget bean to be a commons-dbcp BasicDataSource; only
        // its URL is kept.
        BasicDataSource dataSourceTarget = (BasicDataSource)mApplicationContext.getBean("dataSourceTarget");
        mDbUrl = dataSourceTarget.getUrl();

        // Lets Wicket components receive Spring beans when they are constructed; the third
        // argument asks the injector to wrap injected beans in proxies.
        getComponentInstantiationListeners().add(new SpringComponentInjector(this, mApplicationContext, true));

        // With this off, an expired bookmarkable page is not silently rebuilt, so a
        // PageExpiredException reaches handleException, which picks the home or login page.
        getPageSettings().setRecreateBookmarkablePagesAfterExpiry(false);

        getRequestCycleSettings().setGatherExtendedBrowserInfo(true);

        // support i18n resources
        getResourceSettings().getResourceFinders().add(new WebApplicationPath(getServletContext(), I18N_RESOURCES));
        // Inserted at index 0 so this loader is asked for strings before Wicket's default loaders.
        getResourceSettings().getStringResourceLoaders().add(0, new I18nStringResourceLoader());

        // default pages config
        mountPage("/systemInfo", SystemInfoPage.class);
        mountPage("/raid", RaidPage.class);
        mountPage("/ipmiview", IPMIPage.class);
        // Login is mounted through SecureMountedMapper instead of mountPage so that malformed
        // query parameter names are filtered out.
        mount(new SecureMountedMapper("/login", LoginPage.class));
        mountPage("/error", SSMErrorPage.class);
        mountPage("/ikvm", IKVMPage.class);
        mountPage("/powerPerfData", PowerPerfDataPage.class);
        mountPage("/perfData", PerfDataPage.class);
        mountPage("/groupPerfData", HostgroupPerfDataPage.class);
        mountPage("/downloadalllog", DownloadAllLogPage.class);
        mountPage("/LicenseInfo", LicenseInfoPage.class);
        mountPage("/hhReport", HostHardStateChangeReportPage.class);
        mountPage("/shReport", ServiceHardStateChangeReportPage.class);

        
        // Every request cycle comes from newRequestCycle, which installs the exception-to-page
        // mapping below.
        setRequestCycleProvider(context -> newRequestCycle(context));

        // The provider hands the shared mSessionMap and event bus to each session store it
        // creates, which is what lets getSSMWebSession find sessions by id.
        setSessionStoreProvider(new SSMSessionStorePrivoder());

        // setup security
        getRequestCycleListeners().add(new WebSocketAwareCsrfPreventionRequestCycleListener());
        getRequestCycleListeners().add(new FileUploadCsrfPreventionRequestCycleListener());

        //load our web property
        Path webPropPath = Paths.get("config",  "ssmweb.properties");
        // The path is relative, so the file is looked up from the process working directory.
        mSSMWebProperties = FileUtil.getProperties(webPropPath.toString());

        if (mSSMWebProperties == null ) {
            logger.warn("can't find {}", webPropPath);
            mSSMWebProperties = new Properties();
        }

        // Catches Throwable so a database failure does not abort startup; the error is kept in
        // mInitialException and the placeholder version remains.
        try {
            IDbVersionDao dbVersionDao = mSsmModel.getDaoObject(IDbVersionDao.class);
            mDbVersion = dbVersionDao.getDbVersion();
        } catch (Throwable ex) {
            logger.error(SSMRebrandingUtil.getWebService() + " initial error:", ex);
            mInitialException = ex;
        }

        // Runs synchronously and before the init thread, because that thread passes
        // getSSMInstanceID to the DAOs and needs the resolved id.
        setupSsmInstance();

        // Loads the command settings, the model context adapter and the host group template off
        // the startup thread, so init returns without waiting for these database calls.
        Thread treadInit = new Thread(()->{
            //init web cmd setting
            WebCommandSettingFetcher.get();

            //init server model context adapter
            IServerModelContextAdapterProvider provider =
                    mSsmModel.getDaoObject(IServerModelContextAdapterProvider.class);
            provider.provide(getSSMInstanceID());

            // init Hostgroups Template
            IHostGroupConfigDao groupDao = mSsmModel.getDaoObject(IHostGroupConfigDao.class);
            mPhysicalHostgroupsTemplate = groupDao.getPhysicalHostgroupsTemplate(getSSMInstanceID()); 
        }, "init");

        // Exceptions escaping the background init thread go to the default error handler instead
        // of being silently lost.
        treadInit.setUncaughtExceptionHandler(DefaultErrorHandler.get());
        treadInit.start();

        //only in a development workspace
        if (!checkEnableLicense()) {
            //setup SSMPackageResourceGuard
            SSMPackageResourceGuard srcPathFactory = new SSMPackageResourceGuard();
            // In a development workspace a different package resource guard is installed and the
            // properties viewer page is mounted; neither happens in other deployments.
            Application.get().getResourceSettings().setPackageResourceGuard(srcPathFactory);
            mountPage("/viewProperties", PropertiesPage.class);
        }

        // The deleter's first run is 10 seconds after scheduling, and clearTempResourceFolders
        // sets mTempUploadPath right after this call, so the path is set well before that first
        // run.
        setupPeriodicThreadPool();
        clearTempResourceFolders();
    }

    /**
     * One core thread with daemon threads named from "PeriodicJob_". Idle core threads may time
     * out after 60 seconds and are recreated when the next run is due.
     */
    private void setupPeriodicThreadPool() {
        ThreadFactory tf = ThreadFactoryBuilder.get("PeriodicJob_").deamon().build();
        mPeriodicExecutor = new ScheduledThreadPoolExecutor(1, tf);
        mPeriodicExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
        mPeriodicExecutor.allowCoreThreadTimeOut(true);

        // Runs TempResourceDeleter first at 10 seconds and then every 20 seconds.
        mPeriodicExecutor.scheduleAtFixedRate(new TempResourceDeleter(), 10, 20, TimeUnit.SECONDS);
    }

    private void setupErrorPage() {
        // Maps these database exception types to the same "connect to database" message key, so
        // the error page shows a connection hint for each of them.
        ErrorPage.registerExcpetion(UncategorizedSQLException.class, "error.page.connectdb");
        ErrorPage.registerExcpetion(RecoverableDataAccessException.class, "error.page.connectdb");
        ErrorPage.registerExcpetion(SQLGrammarException.class, "error.page.connectdb");
        ErrorPage.registerExcpetion(InvalidDataAccessResourceUsageException.class, "error.page.connectdb");
    }

    /**
     * At startup the upload folder is created if absent, otherwise cleaned with an age of 0
     * seconds. The task resource folder is only cleaned if it already exists and is never created
     * here.
     */
    private void clearTempResourceFolders() {
        // delete temp resource cache
        mTempUploadPath = getServletContext().getRealPath("temp_resource");
        if (! FileUtil.isExist(mTempUploadPath)) {
            FileUtil.createFolder(mTempUploadPath);
        }
        else {
            FileCleaner cleaner = new FileCleaner(mTempUploadPath, 0);
            cleaner.clearFiles();
        }

        // delete task resource cache
        String taskTempResPath = getServletContext().getRealPath("task_resource");
        if (FileUtil.isExist(taskTempResPath)) {
            FileCleaner cleaner = new FileCleaner(taskTempResPath, 0);
            cleaner.clearFiles();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a shutdown that happens before init reached
        // setupPeriodicThreadPool. shutdownNow interrupts a deleter run that is in progress.
        if (mPeriodicExecutor != null) {
            mPeriodicExecutor.shutdownNow();
        }
    }

    /**
     * Periodic job that recreates the upload folder if it was removed, does nothing when the
     * folder is empty, and otherwise runs FileCleaner with the configured expiry and logs each
     * file it returns.
     */
    private final class TempResourceDeleter implements Runnable {
        @Override
        public void run() {
            logger.trace(Thread.currentThread() + " delete file....{}", mTempUploadPath);

            File f = new File(mTempUploadPath);
            if (! f.exists()) {
                FileUtil.createFolder(mTempUploadPath);
            }
            else {
                String[] list = f.list();
                // A null list is treated like an empty folder, so no cleaner is created for it.
                if (list == null || list.length <= 0) {
                    return;
                }

                // Reads the expiry on every run, so a changed property value takes effect at the
                // next run.
                int sec = getUploadFileExpiredTime();

                FileCleaner cleaner = new FileCleaner(mTempUploadPath, sec);
                File[] files = cleaner.clearFiles();
                if (files.length > 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Delete Files:\r\n");
                    for (File file : files) {
                        sb.append(file).append("\r\n");
                    }
                    logger.info("{}", sb.toString());
                }
            }
        }
    }

    /**
     * Returns the expiry in seconds. For example, " 600 " parses to 600 after trimming, while a
     * missing key or a value such as "abc" gives 1800. Any integer that parses, including zero or
     * a negative one, is returned unchanged.
     */
    private int getUploadFileExpiredTime() {
        if (!mSSMWebProperties.containsKey(UPLOAD_FILE_EXPIRED_TIME)) {
            return DEFAULT_UPLOAD_FILE_EXPIRED_TIME;
        }

        String secStr = mSSMWebProperties.getProperty(UPLOAD_FILE_EXPIRED_TIME);
        try {
            int sec = Integer.parseInt(secStr.trim());
            return sec;
        } catch (Exception ex) {

            return DEFAULT_UPLOAD_FILE_EXPIRED_TIME;
        }
    }

    /**
     * Returns false only when .project and .classpath both exist in the working directory and the
     * web folder exists one level up. If any of the three is missing, it returns true.
     */
    public boolean checkEnableLicense() {
        File dotProject = new File(".project");
        File dotClassPath  = new File(".classpath");
        File jenkinsProject  = new File("../" + SSMRebrandingUtil.getWebFolderName());
        if (dotProject.exists() && dotClassPath.exists() && jenkinsProject.exists()) {
            return false;
        }
        else {
            return true;
        }
    }

    public Properties getSSMWebProperties() {
        return mSSMWebProperties;
    }

    @Override
    public Class<? extends Page> getHomePage() {
        return ServerLayoutPage.class;
    }

    /**
     * Must create the same class that getWebSessionClass reports, because other code casts the
     * current session to SSMWebSession.
     */
    @Override
    public Session newSession(Request request, Response response) {
        return new SSMWebSession(request);
    }

    @Override
    protected Class<? extends WebPage> getSignInPageClass() {
        return LoginPage.class;
    }

    @Override
    protected Class<? extends AuthenticatedWebSession> getWebSessionClass() {
        return SSMWebSession.class;
    }

    @Override
    protected WebResponse newWebResponse(WebRequest webRequest, HttpServletResponse httpServletResponse) {
        return super.newWebResponse(webRequest, httpServletResponse);
    }

    /**
     * This is core to decide user enter login page or server
     * layout page
     */
    public RequestCycle newRequestCycle(final RequestCycleContext context) {
        return new RequestCycle(context) {
            // A signed-in user is sent to the home page. Otherwise the request URL picks the page:
            // "login" or "login?x=1" starts with LOGIN_URI and gets the plain LoginPage, while any
            // other path such as "perfData" gets SessionExpiredLoginPage.
            private IRequestHandler handlePageExpiredException() {
                AuthenticatedWebSession session = AuthenticatedWebSession.get();
                if (session.isSignedIn()) {
                    return new RenderPageRequestHandler(new PageProvider(getHomePage()));
                }
                else {
                    String requestURI = getRequest().getUrl().toString();
                    boolean userRequestLoginPage = (requestURI != null && requestURI.startsWith(LOGIN_URI));
                    LoginPage loginPageClass = null;
                    if (userRequestLoginPage) {
                        loginPageClass = new LoginPage();
                    }
                    else {
                        loginPageClass = new SessionExpiredLoginPage();
                    }
                    return new RenderPageRequestHandler(new PageProvider(loginPageClass));
                }
            }

            protected IRequestHandler handleException(Exception e) {
                logger.error("Page exception:", e);

                // The order of these checks matters: PageExpiredException and the specific types
                // are tested before the general WicketRuntimeException branch.
                if (e instanceof InvalidBehaviorIdException) {
                    return EmptyAjaxRequestHandler.getInstance();
                }
                else if (e instanceof ListenerInvocationNotAllowedException
                        || e instanceof StalePageException
                        || e instanceof UnsupportedOperationException || e instanceof CouldNotLockPageException)
                {
                    PageParameters params = new PageParameters();
                    ServerLayoutPage errorPage = new ServerLayoutPage(params);
                    PageProvider provider = new PageProvider(errorPage);
                    return new RenderPageRequestHandler(provider);
                }
                else if (e instanceof PageExpiredException) {
                    return handlePageExpiredException();
                }
                else if (e instanceof WicketRuntimeException) {
                    // ignore ajax replacement of a component that was never added
                    if (e.getMessage() != null
                            && e.getMessage().contains("Cannot replace a component which has not been added")) {
                        // Other WicketRuntimeExceptions fall through to the generic error page
                        // below.
                        return EmptyAjaxRequestHandler.getInstance();
                    }
                }

                return new RenderPageRequestHandler(new PageProvider(new SSMErrorPage(e)));
            }

            @Override
            protected void onEndRequest() {
                super.onEndRequest();

                // The guard tests trace level but the timing line is written at info level, so it
                // appears only when trace logging is on.
                if (logger.isTraceEnabled()) {
                    logger.info("Request elapsed time: {}ms ({})", (System.currentTimeMillis() - getStartTime()),
                            ((WebRequest)getRequest()).getUrl());
                }
            }
        };
    }

    public AuthenticationManager getAuthenticationManager() {
        return mAuthenticationManager;
    }

    public IRoleMappingManager getRoleMapping() {
        return mRoleMappingManager;
    }

    public String getWebVersion() {
        return webVersion;
    }

    public DbVersion getDbVersion() {
        return mDbVersion;
    }

    public String getTempUploadPath() {
        return mTempUploadPath;
    }

    public String getTaskResourcesPath() {
        return StringUtil.apendStrings(getServletContext().getRealPath("task_resource"), File.separator);
    }

    public String getDbUrl() {
        return mDbUrl;
    }

    /**
     * A non-empty value given through setSSMServerHomePath wins; a null or empty one falls back to
     * SsmHomeUtil.
     */
    public String getSsmHomePath() {
        if (mSSMServerHomePath != null && !StringUtils.isEmpty(mSSMServerHomePath)) {
            return mSSMServerHomePath;
        }

        return SsmHomeUtil.getSsmHomePath();
    }

    /**
     * Only the first instance returned by the DAO is used. An empty list keeps the defaults of id
     * 1 and name "default".
     */
    private void setupSsmInstance() {
        IInstanceDao instanceDao = mSsmModel.getDaoObject(IInstanceDao.class);
        List<InstanceBean> list = instanceDao.getInstances();

        if (list.size() > 0) {
            InstanceBean instanceBean = list.get(0);
            mSSMInstanceID = instanceBean.getInstanceId();
            mSSMInstanceName = instanceBean.getInstanceName();
        }

        logger.debug("Instance Id: {}, Name: {}", mSSMInstanceID, mSSMInstanceName);
    }

    public void setSSMServerHomePath(String aServerHomePath) {
        this.mSSMServerHomePath = aServerHomePath;
    }

    public Map<Integer, String> getPhysicalHostgroupsTemplate() {
        return mPhysicalHostgroupsTemplate;
    }

    public String getSsmVersion() {
        return this.ssmVersion;
    }

    public boolean isInitialError() {
        return (mInitialException != null);
    }

    public int getSSMInstanceID() {
        return this.mSSMInstanceID;
    }

    public String getSSMInstanceName() {
        return mSSMInstanceName;
    }

    public WebCmdCache getWebCmdCache() {
        return mWebCmdCache;
    }

    /**
     * Only a present key whose value is "true", ignoring case, returns true; any other value
     * returns false.
     */
    public boolean isTestForRobot() {
        if (mSSMWebProperties != null && mSSMWebProperties.containsKey("testForRobot")) {
            return Boolean.parseBoolean(mSSMWebProperties.getProperty("testForRobot"));
        }
        else {
            return false;
        }
    }

    /**
     * Each entry is split on "_": "zh_TW" becomes Locale("zh", "TW") and "en" becomes Locale("en",
     * ""). A null list gives just English, while an empty list gives an empty result.
     */
    public List<Locale> getLanguageList() {
        List<Locale> localeList = new ArrayList<>();

        if (selectLanguage == null) {
            localeList.add(Locale.ENGLISH);
            return localeList;
        }

        Iterator<String> iter = selectLanguage.iterator();
        while (iter.hasNext()) {
            String localeStr = iter.next();
            String language = localeStr.split("_")[0];
            String country = (localeStr.split("_").length > 1) ? localeStr.split("_")[1] : "";
            localeList.add(new Locale(language, country));
        }

        return localeList;
    }

    public List<String> getSelectLanguage() {
        return selectLanguage;
    }

    public void setSelectLanguage(List<String> aSelectLanguage) {
        this.selectLanguage = aSelectLanguage;
    }

    /**
     * Returns the cached object while it is not dirty. Otherwise it rebuilds it from the instance
     * config map, reading the maintenance time, the command fields and the timeout.
     */
    public Properties getInstanceProp() {
        if (!mInstancePropDirty && mInstanceProp != null) {
            return mInstanceProp;
        }

        logger.debug("load instance prop......");

        Properties prop = new Properties();

        IInstanceConfigDao instanceConfigDao =
                mSsmModel.getDaoObject(IInstanceConfigDao.class);
        Map<String, Object> configMap = instanceConfigDao.getInstanceConfig(mSSMInstanceID);

        // The time is split on ":". For example, "02:30" gives startHour "02" and startMin "30".
        String MaintenanceTime = configMap.get("dbMaintenanceTime").toString();
        String[] temp = null;
        temp = MaintenanceTime.split(":");
        prop.setProperty("startHour", temp[0]);
        prop.setProperty("startMin", temp[1]);

        String MaintenanceCommand = configMap.get("dbMaintenanceCommand").toString();
        // The command is split on "!". For "x!30!15!1!48", keepPdData is "30", field 2 ("15") goes
        // to the daily key, field 3 "1" means save, and "48" becomes the hourly value. A field 3
        // of "0" is the only value that gives "false".
        temp = MaintenanceCommand.split("!");

        String isSave = null;
        isSave = (temp[3].compareTo("0") == 0) ? "false" : "true";

        prop.setProperty("keepPdData", temp[1]);
        prop.setProperty("isSaveAggregatePdData", isSave);
        setDailyHourlyAggregation(prop, temp);

        Integer MaintenanceCommandTimeout =
                Integer.valueOf(configMap.get("dbMaintenanceCommandTimeout").toString());
        // Integer division converts the stored timeout to minutes: 150 becomes 2, and values under
        // 60 become 0.
        MaintenanceCommandTimeout = MaintenanceCommandTimeout / 60;

        prop.setProperty("timeout", String.valueOf(MaintenanceCommandTimeout));

        this.mInstanceProp = prop;
        mInstancePropDirty = false;

        return mInstanceProp;
    }

    /**
     * The daily value is clamped: 15 is stored as "12", while 6 keeps the original text "6". The
     * hourly key is set only when a fifth field exists, so otherwise it stays unset.
     */
    private void setDailyHourlyAggregation(Properties prop, String[] temp) {
        int keepAggregatePdData = Integer.parseInt(temp[2]);

        if (keepAggregatePdData > DEFAULT_KEEP_DAILY_MONTH) {
            prop.setProperty(KEEP_DAILY_KEY, String.valueOf(DEFAULT_KEEP_DAILY_MONTH));
        }
        else {
            prop.setProperty(KEEP_DAILY_KEY, temp[2]);
        }

        if (temp.length > 4) {
            prop.setProperty(KEEP_HOURLY_KEY, temp[4]);
        }
    }

    public void setInstancePropDirty(boolean aInstancePropDirty) {
        this.mInstancePropDirty = aInstancePropDirty;
    }

    /** check if host is AMI common data model */
    public boolean isAmiX9(String aIP, String aAccount, String aPassword) {
        // Asks the BMC for its GUID over an RMCP session. A null GUID means no answer, and the
        // method then reports false.
        SsmIPMI ssmipmi = new SsmIPMIProvider().provideWithRmcpProtocol(aIP, aAccount, aPassword);
        byte[] guid = ssmipmi.getGUID();
        if (guid == null) {
            return false;
        }

        /*
         * check GUID starts with 9001MS
         */
        if( guid[0] != '9'|| guid[1] != '0'  || guid[2] != '0' || guid[3] != '1' || guid[4] != 'M' || guid[5] != 'S') {
            return false;
        }

        return true;
    }

    /**
     * Start async job from web application thread. if session != null will pass current login user
     * info to async thread (support security model)
     * */
    public Future<?> startJob(final Runnable aRunnable, final Session session) {
        // Binds the given session and this application to the pool thread's ThreadContext for the
        // duration of the job. The finally block detaches them so a reused pool thread carries no
        // leftover context into its next job.
        return  mTaskManager.getSharedPool().submit(() -> {
                if (session != null) {
                    ThreadContext.setSession(session);
                }
                ThreadContext.setApplication(SSMServerApplication.this);
                try {
                    aRunnable.run();
                } finally {
                    ThreadContext.detach();
                }
        });
    }

    /** Start async job from web application thread. */
    public Future<?> startJob(final Runnable aRunnable) {

        //Must reset this to web application
        if (ThreadContext.getApplication() == null) {
            ThreadContext.setApplication(this);
        }

        final Session session = ThreadContext.getSession();

        return startJob(aRunnable, session);
    }

    /** Start async job from web application thread. support security context (login user session). */
    public IStatusFutureTask<?> startJob(SSMWebJob aJob) {
        // Returns null when there is no task manager or shared pool. Otherwise the returned future
        // is tagged with the source and, when the current session has one, the user name.
        IStatusFutureTask<SSMWebJob> future = startJobInternal(aJob);
        if (future == null) {
            return null;
        }

        future.putData("source", SourceEnum.WEB.toString());

        // Reads the user from the current Wicket session cast to SSMWebSession, so this must be
        // called on a thread with such a session bound.
        String user = ((SSMWebSession)WebSession.get()).getUser();
        if (user != null) {
            future.putData("user", user);
        }

        return future;
    }

    private IStatusFutureTask<SSMWebJob> startJobInternal(SSMWebJob aJob) {
        if (mTaskManager == null || mTaskManager.getSharedPool() == null) {
            return null;
        }

        // keep running user context
        SecurityContext context = SecurityContextHolder.getContext();
        DelegatingSecurityContextCallable<SSMWebJob> wrapperCallable =
                new DelegatingSecurityContextCallable<>(aJob, context);

        StatusFutureTask<SSMWebJob> future = new StatusFutureTask<>(wrapperCallable);
        mTaskManager.getSharedPool().execute(future);

        // The task id is only known after the StatusFutureTask exists, so it is copied onto the
        // job after submission.
        aJob.setTaskId(future.getTaskId());

        return future;
    }

    public IStatusFutureTask<?> submitTask(SSMWebJob aJob) {
        StatusFutureTask<SSMWebJob> task = new StatusFutureTask<>(aJob);
        return submitTask(task);
    }

    /**
     * Unlike startJob, this goes through the task manager's startTask. It returns the given task
     * itself, and the source and user tags are added after the task has been handed over.
     */
    public IStatusFutureTask<?> submitTask(StatusFutureTask<?> aTask) {
        IStatusFutureTask<?> future = submitTaskInternal(aTask);
        if (future == null) {
            return null;
        }

        aTask.putData("source", SourceEnum.WEB.toString());

        String user = ((SSMWebSession)WebSession.get()).getUser();
        if (user != null) {
            aTask.putData("user", user);
        }

        return aTask;
    }

    private IStatusFutureTask<?> submitTaskInternal(StatusFutureTask<?> aTask) {
        if (mTaskManager == null) {
            return null;
        }

        return mTaskManager.startTask(aTask);
    }

    /**
     * Does nothing when the id is unknown. Otherwise a pool thread waits up to 10 × 500 ms, about
     * 5 seconds, for the task to finish on its own, then cancels it with interruption. The caller
     * never blocks.
     */
    public void cancelTask(Long aTaskId) {
        logger.debug("Cancel a Task: {}", aTaskId);
        StatusFutureTask<?> future = (StatusFutureTask<?>)mTaskManager.getTaskStatus(aTaskId);
        if (future != null) {
            mTaskManager.getSharedPool().execute(() -> {
                for (int i = 0; i < 10 && !future.isDone(); i++) {
                    ThreadUtil.sleep(500);
                }

                if (! future.isDone()) {
                    future.cancel(true);
                }

                logger.debug("Canceled a Task....: {}", aTaskId);
            });
        }
    }

    /**
     * Guarded by the synchronized getModules, so ServiceLoader discovery and autowiring happen
     * once per requested type.
     */
    private Map<Class<?>, Collection<?>> mModulesCache = new HashMap<>();

    /**
     * The first call for a type loads every ServiceLoader provider, autowires it through Spring
     * and caches it. Later calls return a new list holding the same cached instances, so callers
     * can change the list without touching the cache.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Collection<T> getModules(Class<T> aClass) {
        if (mModulesCache.containsKey(aClass)) {
            List<T> result = new ArrayList<T>();
            for (Object obj : mModulesCache.get(aClass)) {
                try {
                    result.add((T)obj);

                } catch (Exception ex) {
                    logger.warn("", ex);
                }
            }
            return result;
        }

        List<T> services = new ArrayList<T>();
        for (T obj : ServiceLoader.load(aClass)) {
            beanFactory.autowireBean(obj);
            services.add(obj);
        }

        mModulesCache.put(aClass, services);

        return services;
    }

    /**
     * Shared with each SSMSessionStore created by the provider, which keeps it filled; lookups by
     * session id read from it concurrently.
     */
    private Map<String, SSMWebSession> mSessionMap = new ConcurrentHashMap<String, SSMWebSession>();

    public SSMWebSession getSSMWebSession(String aSessionId) {
        return this.mSessionMap.get(aSessionId);
    }

    private class SSMSessionStorePrivoder implements Supplier<ISessionStore> {
        @Override
        public ISessionStore get() {
            return new SSMSessionStore(mSessionMap, eventBus);
        }
    }

    public void setWebVersion(String aWebVersion) {
        this.webVersion = aWebVersion;
    }

    public void setSsmVersion(String aSsmVersion) {
        this.ssmVersion = aSsmVersion;
    }

    /**
     * Builds the diagnostics image path under the home path from the context path, WAR and diag
     * folder constants of SSMWebConfig.
     */
    public String getDiagResourcePath() {
        Path path = Paths.get(getSsmHomePath(), SSMWebConfig.DEFAULT_CONTEXT_PATH,
        		SSMWebConfig.DEFAULT_WAR, SSMWebConfig.DIAG_IMAGES_PATH);
        logger.debug("diag resource path = {}", path);
        return path.toString();
    }
}
