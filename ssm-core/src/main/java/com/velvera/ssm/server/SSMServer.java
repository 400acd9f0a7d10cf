/*
 * Boots and runs a single scheduling server whose object comes from a Spring context built from
 * SSMServerSpringConfig. main picks the server bean name from the mode flag before that context
 * exists. start clears the sumLog and temp folders and fills the ServerExecutionContext with the
 * config file and instance settings. It then takes the instance port as a one-process lock.
 * startInternal creates two Quartz schedulers, runs every injected builder against the shared
 * context and starts both schedulers. reload and stop clear the model, config and error state and
 * shut the schedulers down, and both use the injected config platform and factory without null
 * checks, so Spring must set those first.
 */
package com.velvera.ssm.server;

import com.velvera.ssm.IConfigPlatform;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SchedulerUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.Log4jPropertyWatcher;
import com.velvera.ssm.common.io.SocketLockHook;
import com.velvera.ssm.common.license.SSMLicenseUtil;
import com.velvera.ssm.common.measure.IMeasurement;
import com.velvera.ssm.common.measure.MeasureTool;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.SSMConfigPlatform;
import com.velvera.ssm.config.server.ServerConfigFactory;
import com.velvera.ssm.dao.util.DBMeasurement;
import com.velvera.ssm.dao.util.DBUtils;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.server.builder.ISSMServerBuilder;
import com.velvera.ssm.server.scheduling.SchedulerInfoLogger;
import com.velvera.ssm.server.scheduling.ServerSchedulerListener;
import com.velvera.ssm.server.util.ConfigUtil;
import com.velvera.ssm.sysinfo.oob.smbios.SmbiosProviderUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.dbcp.BasicDataSource;
import org.quartz.JobKey;
import org.quartz.JobListener;
import org.quartz.ListenerManager;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class SSMServer {
    /**
     * Thread count for the kernel scheduler only; the monitor-item scheduler takes its size from
     * the instance config's max thread count.
     */
    private static final int MAX_KERNEL_THREAD_COUNT = 20;

    public static final String SUM_LOG_FOLDER = "sumLog";

    private static Logger logger = LoggerFactory.getLogger(SSMServer.class);

    /**
     * Set only by getInstance, which fetches it as a bean from the Spring context, so later calls
     * return the same object.
     */
    private static SSMServer mSSMServer = null;

    private ServerExecutionContext mServerContext = null;

    // used lock only one
    private ServerSocket mOneInstance = null;

    /**
     * Set true at the end of start and reload; stop uses it only to choose its first log message.
     */
    private boolean mIsStarted = false;

    /**
     * Created only when debug logging is on during start, so it stays null otherwise and reload
     * and stop check for that.
     */
    private Thread mSchedulerInfoLogger = null;

    private List<ISSMServerBuilder> mSSMServerBuilders = new ArrayList<>();

    private IConfigPlatform mConfigPlatform = null;

    private IConfigFactory mConfigFactory = null;

    /**
     * Static and read only when getInstance first builds the singleton, so main must set it before
     * that first call.
     */
    private static String mSSMServerBeanName = "ssmServer";

    private String mCfgFile = null;

    /**
     * Holds the port and max thread count; loaded from ./etc/ssm_instance.cfg while null, and
     * reload nulls it to force a re-read.
     */
    private IInstanceObject mInitInstance = null;

    private static String LOG_PROPERTIES = "./config/log4j2.properties";

    private static final String DATASOURCE_PROPERTIES = "datasource.properties";

    /**
     * Shared by all callers of getInstance and closed in stop.
     */
    private static ConfigurableApplicationContext mSpringContext = null;

    private SSMServer() {
        mServerContext = new ServerExecutionContext();
    }

    /**
     * Synchronized so that concurrent first calls build one Spring context and one server. The
     * logging line casts the "dataSourceTarget" bean to BasicDataSource, so that bean must be of
     * that type.
     */
    public static synchronized SSMServer getInstance() {
        if (null == SSMServer.mSSMServer) {
        	mSpringContext = new AnnotationConfigApplicationContext(SSMServerSpringConfig.class);
            mSSMServer = (SSMServer) mSpringContext.getBean(mSSMServerBeanName);

            logger.info("ssmserver bean name : {}", mSSMServerBeanName);
            logger.info("database connection : {}", ((BasicDataSource) mSpringContext.getBean("dataSourceTarget")).getUrl());
        }

        return mSSMServer;
    }

    /**
     * Binding a ServerSocket to the instance port acts as an exclusive lock: a second process
     * fails with IOException and gets false. The socket stays open in mOneInstance, and a
     * SocketLockHook added to the JVM's shutdown hooks receives it on exit.
     */
    private boolean isOnlyOneInstance() {
        final int port = mServerContext.getInitInstance().getPort();
        logger.info("Checking instances of SSM Server at port({}).", port);
        try {
            mOneInstance = new ServerSocket(port);
        } catch (IOException e) {
            logger.info("Port {} has already been used", port);
            logger.info("Cannot start two instances of SSM Server. " + e.toString());
            return false;
        }

        Runtime.getRuntime().addShutdownHook(new SocketLockHook(mOneInstance));

        return true;
    }

    public ServerExecutionContext getServerContext() {
        return mServerContext;
    }

    public void setServerContext(ServerExecutionContext mServerContext) {
        this.mServerContext = mServerContext;
    }

    /**
     * The config file defaults only when none was given: etc/ssm_linux.cfg on Linux, else
     * etc/ssm_win.cfg. The instance file is read only while mInitInstance is null. This must run
     * before isOnlyOneInstance and startInternal, which read the port and thread count from the
     * context.
     */
    public void initServerContext() throws ConfigDefinitionException {
        if (null == mCfgFile) {
            mCfgFile = (PlatformUtil.isLinux()) ? "etc/ssm_linux.cfg" : "etc/ssm_win.cfg";
        }

        if (null == mInitInstance) {
            mInitInstance = ConfigUtil.getInstance("./etc/ssm_instance.cfg");
            mServerContext.setInitInstance(mInitInstance);
        }

        logger.info("main configuration file = {}", mCfgFile);
        mServerContext.setCfgFile(mCfgFile);

        // Runs on every call, so an instance set through setInitInstance, which skips the loading
        // branch, still reaches the context.
        mServerContext.setInitInstance(mInitInstance);
    }

    /**
     * Exit codes: 0 after a failed database check or after printing help, 1 when another instance
     * holds the port (inside start), and 2 for any failure while starting.
     */
    public static void main(String[] args)
            throws SchedulerException, IOException, Exception {

        if (!DBUtils.checkConnection(DATASOURCE_PROPERTIES)) {
            System.exit(0);
        }

        watchLog4j();

        CommandLine line = null;
        CommandLineParser parser = new PosixParser();
        Options options = new Options();

        options.addOption("h", "help", false, "Help");
        options.addOption("f", "cfgFile", true, "Server main configuration file");
        options.addOption("m", "mode", true, "Server start mode (db|file)");

        line = parser.parse(options, args);

        // Database mode is the default; only "file" in any case switches it off, so "-m FILE"
        // selects file mode and "-m xyz" keeps database mode.
        boolean isModeDB = true;

        if (line.hasOption("h")) {
            HelpFormatter formatter = new HelpFormatter();
            formatter.printHelp("DB Tool", options);
            System.exit(0);
        }

        if (line.hasOption("m")) {
            String m = line.getOptionValue("m");

            if (m.toLowerCase(Locale.ENGLISH).equals("file")) {
                isModeDB = false;
            }
        }

        String cfgFile = null;
        if (line.hasOption("f")) {
            cfgFile = line.getOptionValue("f");
        }

        // Must come before getInstance below, because the bean name is read only when the
        // singleton is first created.
        if (!isModeDB) {
            mSSMServerBeanName = "ssmServer_forFile";
        }

        SSMServer ssmServer = null;
        try {
            ssmServer = SSMServer.getInstance();
            ssmServer.start(cfgFile);
        } catch (Throwable e) {
            logger.error("", e);
            if (ssmServer != null) {
                ssmServer.stop();
            }
            System.exit(2);
        }
    }

    /**
     * A failure here only logs a warning, so the server still starts with its current logging
     * setup.
     */
    private static void watchLog4j() {
        logger.info("SSMServer watch log4j starting......");
        try {
            Log4jPropertyWatcher.configureAndWatch(LOG_PROPERTIES);
        } catch (Exception e) {
            logger.warn("Fails to reset log4j configuration. exception = {}", e.getMessage());
            e.printStackTrace();
        }
    }

    public void start(String aCfgFile) throws Exception {
        long start = System.currentTimeMillis();

        deleteSUMLogFolder();
        deleteTempFolder();

        printVersion();

        // A null argument keeps any earlier value, or lets initServerContext fall back to the
        // platform default.
        if (null != aCfgFile) {
            mCfgFile = aCfgFile;
        }

        initServerContext();

        // The exit happens after the context is loaded but before any scheduler or thread is
        // created.
        if (!isOnlyOneInstance()) {
            System.exit(1);
        }

        startInternal();

        if (logger.isDebugEnabled()) {
            logger.debug("Starting a thread for logging job information in quartz...");
            // Watches only the monitor-item scheduler, not the kernel one.
            mSchedulerInfoLogger = new SchedulerInfoLogger(mServerContext.getMonitorItemScheduler());
            mSchedulerInfoLogger.start();
        }

        // When the feature is on, the interval defaults to 60 and the threshold to 1000 if no
        // values are set. The threshold is also put into the system properties so code outside
        // this object can read it.
        if (Features.isEnabled("measureTool")) {
            final int interval =  Features.intValue("measureTool.interval", 60);
            final long expiredThreshold =  Features.longValue("measureTool.expiredThreshold", 1000);
            System.getProperties().put("measureTool.expiredThreshold", expiredThreshold);

            final IMeasurement measure = new ServerMeasurement(mServerContext)
                    .setExpiredThreshold(expiredThreshold);

            MeasureTool.setInterval(interval)
                .setTags(Features.value("measureTool.tags", ""))
                .addMeasure(measure)
                .addMeasure(DBMeasurement.getInstance().enable())
                .start();
        }

        mIsStarted = true;
        logger.info("Started SSMServer ({}ms)", (System.currentTimeMillis() - start));
    }

    /**
     * Both schedulers exist before the builders run, so builders can register jobs through the
     * context. The schedulers start only after every builder returns without throwing. The job
     * counts include only jobs whose group name ends with "GROUP".
     */
    private void startInternal() throws SchedulerException, Exception {

        mServerContext.setScheduler(createScheduler("ssm_server_kernel_", MAX_KERNEL_THREAD_COUNT));

        mServerContext.setMonitorItemScheduler(createScheduler("ssm_server_",
                                                               mServerContext.getInitInstance().getMaxThreadCount()));

        executeBuilders();

        logger.info("Starting the SSM Server's scheduler...");

        mServerContext.getScheduler().start();
        mServerContext.getMonitorItemScheduler().start();

        logger.info("Total Job Number: {}",
                    mServerContext.getScheduler().getJobKeys(GroupMatcher.<JobKey> groupEndsWith("GROUP")).size());
        logger.info("Total MonitorItem Job Number: {}",
                    mServerContext.getMonitorItemScheduler().getJobKeys(GroupMatcher.<JobKey> groupEndsWith("GROUP")).size());

    }

    public void reload() throws Exception {

        // An invalid new config returns at once, leaving the running schedulers and contexts
        // untouched.
        if (!validateNewConfig(mServerContext.getCfgFile())) {
            return;
        }

        logger.info("Begin reloading SSMServer.");

        // The directory watcher is stopped first so no file change reaches the old state while it
        // is being cleared.
        if (null != mServerContext.getDirWatcher()) {
            mServerContext.getDirWatcher().stop();
        }

        logger.info("Clearing model context...");
        if (null != mConfigPlatform.getModelContext()) {
            mConfigPlatform.getModelContext().clear();
            mConfigPlatform.getConfigContext().clear();
        }
        if (null != mConfigFactory.getErrorCollector()) {
            mConfigFactory.getErrorCollector().clear();
        }

        if (null != mSchedulerInfoLogger) {
            mSchedulerInfoLogger.interrupt();
        }

        logger.info("Clearing monitor item context...");
        if (null != mServerContext.getMonitorItemContext()) {
            mServerContext.getMonitorItemContext().getMonitorItems().clear();
        }

        logger.info("Clearing initial instance object...");
        // Nulling it makes initServerContext re-read ssm_instance.cfg, so a changed max thread
        // count applies to the new monitor-item scheduler.
        mInitInstance = null;

        initServerContext();

        // Stop the scheduler
        logger.info("Clearing jobs of scheduler...");
        // Standby stops triggers from firing, clear deletes the jobs and triggers, and shutdown
        // ends each scheduler; startInternal then creates fresh schedulers with new unique names.
        mServerContext.getScheduler().standby();
        mServerContext.getMonitorItemScheduler().standby();

        mServerContext.getScheduler().clear();
        mServerContext.getMonitorItemScheduler().clear();

        mServerContext.getScheduler().shutdown();
        mServerContext.getMonitorItemScheduler().shutdown();

        // Returns the existing singleton here, since the Spring context was already built.
        SSMServer ssmServer = SSMServer.getInstance();

        ssmServer.startInternal();

        mIsStarted = true;
        logger.info("End reloading SSMServer.");
    }

    public static void reLoad() throws Exception {
        SSMServer ssmcore = SSMServer.getInstance();
        ssmcore.reload();
    }

    public static void stopService() throws Exception {
        SSMServer ssmcore = SSMServer.getInstance();
        ssmcore.stop();
    }

    /**
     * Runs after a full start or after a partial one from main's failure path. It joins the info
     * logger for up to 3000 ms and closes the Spring context. It then clears the platform, factory
     * and server context, removes job listeners before each scheduler shuts down, and finally
     * cleans up the license lease.
     */
    public void stop() throws Exception {
        long start = System.currentTimeMillis();

        if (mIsStarted) {
            logger.info("Stopping SSMServer....");
        } else {
            logger.info("SSMServer start abnormally. Stopping SSMServer....");
        }

        if (null != mSchedulerInfoLogger) {
            logger.info("Interrupt scheduler info logger...");
            mSchedulerInfoLogger.interrupt();

            mSchedulerInfoLogger.join(3000L);
        }

        logger.info("Clearing spring context...");

        if (null != mSpringContext) {
            mSpringContext.close();
        }

        logger.info("Clearing model context...");
        if (null != mConfigPlatform.getModelContext()) {
            mConfigPlatform.getModelContext().clear();
        }
        if (null != mConfigPlatform.getConfigContext()) {
            mConfigPlatform.getConfigContext().clear();
        }
        if (null != mConfigFactory.getErrorCollector()) {
            mConfigFactory.getErrorCollector().clear();
        }

        logger.info("Clearing server context...");
        if (null != mServerContext) {
            mServerContext.clear();
        }

        logger.info("Shutdowning scheduler...");
        // Each scheduler is checked for null because a failed start may never have created it.
        if (null != mServerContext && null != mServerContext.getMonitorItemScheduler()) {
            removeJobListeners(mServerContext.getMonitorItemScheduler().getListenerManager());
            mServerContext.getMonitorItemScheduler().shutdown();
        }
        if (null != mServerContext && null != mServerContext.getScheduler()) {
            removeJobListeners(mServerContext.getScheduler().getListenerManager());
            mServerContext.getScheduler().shutdown();
        }
        logger.info("Scheduler has been shutted down.");

        logger.info("Cleaning license lease...");
        SSMLicenseUtil.cleanup();
        logger.info("license lease");

        logger.info("==========Stop END======={}ms", (System.currentTimeMillis() - start));
    }

    // Removes every job listener registered to the given listener manager.
    private void removeJobListeners(ListenerManager aListenerManager) {
        // The names are copied into a separate list first, so removing listeners does not change
        // the collection being iterated.
        List<String> jobListenerNames = new LinkedList<String>();
        for (JobListener listener : aListenerManager.getJobListeners())
            jobListenerNames.add(listener.getName());
        for (String jobListenerName : jobListenerNames)
            aListenerManager.removeJobListener(jobListenerName);
    }

    /**
     * The name is the prefix plus a base-62 unique id, for example "ssm_server_kernel_" followed
     * by the id, so schedulers recreated by reload get distinct names. Each new scheduler gets a
     * ServerSchedulerListener.
     */
    private Scheduler createScheduler(String aPrefixName, int aThreadCount) throws SchedulerException {

        logger.debug("instance's MaxThreadCount = {} ", aThreadCount);
        final Scheduler scheduler = SchedulerUtil
                .newScheduler(StringUtil.apendStrings(aPrefixName, UniqueIdUtil.getIntIdByBase62()), aThreadCount);

        scheduler.getListenerManager().addSchedulerListener(new ServerSchedulerListener());

        return scheduler;
    }

    public static void printVersion() {
        logger.info("SSM Server verstion={} ", SSMVersion.getDisplayVersion());
        logger.debug("java.io.tmpdir={}", System.getProperty("java.io.tmpdir"));
    }

    public List<ISSMServerBuilder> getSSMServerBuilders() {
        return mSSMServerBuilders;
    }

    public void setSSMServerBuilders(List<ISSMServerBuilder> aServerBuilders) {
        this.mSSMServerBuilders = aServerBuilders;
    }

    public IConfigPlatform getConfigPlatform() {
        return mConfigPlatform;
    }

    public void setConfigPlatform(IConfigPlatform aConfigPlatform) {
        this.mConfigPlatform = aConfigPlatform;
    }

    public IConfigFactory getConfigFactory() {
        return mConfigFactory;
    }

    public void setConfigFactory(IConfigFactory aConfigFactory) {
        this.mConfigFactory = aConfigFactory;
    }

    /**
     * Builders run in list order, each on the shared context; the first exception stops the loop
     * and the remaining builders do not run.
     */
    private void executeBuilders() throws Exception {
        for (ISSMServerBuilder builder : mSSMServerBuilders) {
            logger.debug("execute builder = {}", builder);
            builder.build(mServerContext);
        }
    }

    /**
     * Parses the file through a new ServerConfigFactory and a fresh ErrorCollector into the
     * platform from SSMConfigPlatform.get(). Any collected error or thrown exception gives false.
     * On success, the model and config contexts filled by this trial parse are cleared before
     * returning true.
     */
    private boolean validateNewConfig(String aConfigFile) {
        IConfigPlatform cfgPlatform = SSMConfigPlatform.get();
        IErrorCollector errCollector = new ErrorCollector();

        try {
            IConfigFactory factory = new ServerConfigFactory(aConfigFile);

            cfgPlatform.init(factory, errCollector);
            if (errCollector.size() > 0) {
                logger.error("Fails to load new SSMServer configuration: {}", errCollector.print());
                return false;
            }
        } catch (Exception e) {
            logger.error("Fails to load new SSMServer configuration:", e);
            return false;
        }

        if (null != cfgPlatform.getModelContext()) {
            cfgPlatform.getModelContext().clear();
        }

        if (null != cfgPlatform.getConfigContext()) {
            cfgPlatform.getConfigContext().clear();
        }

        return true;
    }

    public void setInitInstance(IInstanceObject aInitInstance) {
        mInitInstance = aInitInstance;
    }

    public IInstanceObject getInitInstance() {
        return mInitInstance;
    }

    private static void deleteSUMLogFolder() {
        FileUtil.deleteEx(SUM_LOG_FOLDER);
    }

    private static void deleteTempFolder() {
        try {
            // An IOException is only logged, so startup continues even if the temp folder remains.
            FileUtil.deleteRetry(SmbiosProviderUtil.TEMP_FOLDER);
        } catch (IOException e) {
            logger.warn("{}", e.getMessage());
        }
    }

    ConfigurableApplicationContext getSpringContext() {
        return mSpringContext;
    }

}
