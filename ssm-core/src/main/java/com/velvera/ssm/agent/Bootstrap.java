/*
 * Starts an agent inside a service wrapper. main reads four leading arguments, runs the auto
 * updater and opens a wrapper action server on the given port. It then loads the agent's main
 * class through a new class loader built over the library folder and calls its static main with
 * the remaining arguments. The parsed values and the loaded class are kept in static fields, which
 * the public getters expose and which stop and stopActionServer use later. Bootstrap's own logger
 * writes to a rolling file set up in the static initializer, and the agent's logging is configured
 * separately once the agent's class loader is current.
 */
package com.velvera.ssm.agent;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import com.velvera.ssm.agent.update.AutoUpdater;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.LoggerFactory;
import org.tanukisoftware.wrapper.WrapperActionServer;

public class Bootstrap {
    private static Logger logger = null;
    private static WrapperActionServer mWrapperActionServer = null;
    private static String mMainClassString = null;
    private static Class<?> mMainClass = null;
    private static int mActionServerPort = 0;
    private static String mUpdateFolder = null;
    private static String mLibFolder = null;
    /**
     * Path handed to the agent's property watcher in loadAgentMain; Bootstrap's own logback setup
     * does not read it.
     */
    private static String LOG_PROPERTIES = "./config/log4j.properties";
    /**
     * Active log file; rolled copies take the names bootstrap.log.1 to bootstrap.log.10.
     */
    private static String BOOTSTRAP_LOG  = "./syslog/bootstrap.log";

    static {
        // Runs when the class is first initialized, so logger is already set in every static
        // method, including the catch blocks of invokeUpdater and ActionServerConfig.
        logger = initLogging();
    }

    /**
     * These getters return null or 0 until main has parsed its arguments. The update and library
     * folders may hold defaults substituted in invokeUpdater and loadAgentMain rather than the
     * values passed in.
     */
    public static WrapperActionServer getWrapperActionServer() {
        return mWrapperActionServer;
    }

    public static Class<?> getMainClass() {
        return mMainClass;
    }

    public static String getMainClassString() {
        return mMainClassString;
    }

    public static String getUpdateFolder() {
        return mUpdateFolder;
    }

    public static int getActionServerPort() {
        return mActionServerPort;
    }

    public static String getLibFolder() {
        return mLibFolder;
    }

    public static void main(String[] args) throws Exception {
        // With fewer than six arguments main returns silently and nothing is started. Only indices
        // 0 to 3 are read here; everything from index 4 on goes to the agent's main.
        if (args.length < 6)
            return;
        // parse arguments
        int i = 0;
        mUpdateFolder = args[i++];
        // A non-numeric port throws NumberFormatException out of main before the updater runs.
        mActionServerPort = Integer.parseInt(args[i++]);
        mMainClassString = args[i++];
        mLibFolder = args[i++];

        logger.info("\nInvoking auto updater....");
        // The updater runs first, so files it replaces are on disk before the library folder is
        // listed and classes are loaded. invokeUpdater does not throw, so a failed update does not
        // stop startup.
        invokeUpdater();
        logger.info("\nStarting WrapperActionServer....");
        startActionServer();
        logger.info("\nStarting "+Consts.SD5_FULLNAME+"....");
        loadAgentMain(args);
    }

    private static void loadAgentMain(String[] args) throws MalformedURLException, ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        //Load libs
        if(null == mLibFolder || !FileUtil.isExist(mLibFolder))
            mLibFolder = "./libs";
        logger.debug("\n"+Consts.SD5_FULLNAME+" library folder : "+new File(mLibFolder).getAbsolutePath());
        List<URL> urls = new ArrayList<>();
        // Every entry of the folder becomes a URL, with no filter on extension. listFiles returns
        // null when the path is not a readable directory; the loader then has no URLs and
        // loadClass fails.
        File[] files = new File(mLibFolder).listFiles();
        if(files != null) {
            for(File f : files) {
                urls.add(f.toURI().toURL());
                logger.debug("\n"+Consts.SD5_FULLNAME+" library : "+f.toURI().toURL());
            }
        }
        // The parent is the system loader's parent, so classes on Bootstrap's own classpath are
        // not visible. The agent's classes and their dependencies must come from the library
        // folder.
        ClassLoader classLoader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
        mMainClass = classLoader.loadClass(mMainClassString);
        Method method = mMainClass.getMethod("main", args.getClass());
        // Set before initLogging(String) because that method finds the watcher class through the
        // context class loader, so the class comes from the agent's libraries.
        Thread.currentThread().setContextClassLoader(classLoader);
        initLogging(LOG_PROPERTIES);

        // Example: six arguments give agentArgs of length 2, holding args[4] and args[5].
        String[] agentArgs = new String[args.length-4];
        System.arraycopy(args, 4, agentArgs, 0, agentArgs.length);
        // Wrapped in Object[] so reflection passes the String[] as the single main parameter
        // instead of spreading it as varargs.
        method.invoke(null, new Object[]{agentArgs});
        // These setters are reached only after the agent's main returns. They receive the parsed
        // port and the update folder, which may have been replaced by the default.
        mMainClass.getMethod("setActionServerPort", int.class).invoke(null, mActionServerPort);
        mMainClass.getMethod("setUpdateFolder", String.class).invoke(null, mUpdateFolder);
    }

    private static void initLogging(String log4jProperties) {
        try {
            // Any failure here, including a missing watcher class, is only logged and printed, and
            // startup continues.
            Class<?> cls = Thread.currentThread().getContextClassLoader().loadClass("com.velvera.ssm.common.io.Log4jPropertyWatcher");
            Method m = cls.getMethod("configureAndWatch", String.class);
            m.invoke(null, log4jProperties);
        } catch (Exception e) {
            logger.warn("\nFails to reset log4j configuration. exception = "+e.getMessage());
            e.printStackTrace();
        }
    }

    public static Logger initLogging() {
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        // %replace strips CR and LF from each message, so the leading newlines in this class's log
        // calls do not reach the file.
        encoder.setPattern("%d{yyyy/MM/dd HH:mm:ss.SSS} %level[%thread] \\(%C{0}:%M:%L\\) - %replace(%msg){'[\r\n]',''}%n %ex");
        encoder.setContext(lc);
        encoder.start();

        FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
        rollingPolicy.setFileNamePattern(BOOTSTRAP_LOG + ".%i");
        // Keeps at most ten rolled files besides the active one.
        rollingPolicy.setMaxIndex(10);
        SizeBasedTriggeringPolicy triggeringPolicy = new SizeBasedTriggeringPolicy();

        RollingFileAppender appender = new RollingFileAppender();
        rollingPolicy.setContext(lc);
        // Links the policy to the appender whose file it renames on rollover.
        rollingPolicy.setParent(appender);
        triggeringPolicy.setContext(lc);
        // Rolls the file once it passes 8000 kb, which is 8000 × 1024 = 8,192,000 bytes.
        triggeringPolicy.setMaxFileSize(new FileSize(FileSize.valueOf("8000 kb").getSize()));
        appender.setFile(BOOTSTRAP_LOG);
        appender.setEncoder(encoder);
        appender.setContext(lc);
        appender.setRollingPolicy(rollingPolicy);
        appender.setTriggeringPolicy(triggeringPolicy);

        triggeringPolicy.start();
        rollingPolicy.start();
        appender.start();

        Logger loggerImpl = (Logger) LoggerFactory.getLogger(Bootstrap.class);
        loggerImpl.addAppender(appender);
        loggerImpl.setLevel(Level.DEBUG);
        // With additivity off, these records skip the root logger's appenders and go only to the
        // rolling file.
        loggerImpl.setAdditive(false);
        return loggerImpl;
    }

    private static void invokeUpdater() {
        // A null or missing folder is replaced by the default, and the replacement stays in
        // mUpdateFolder for the getter and for setUpdateFolder.
        if(null == mUpdateFolder || !FileUtil.isExist(mUpdateFolder))
            mUpdateFolder = AutoUpdater.DEFAULT_UPDATE_FOLDER;
        AutoUpdater updater = null;
        try {
            updater = new AutoUpdater(mUpdateFolder);
        } catch (Exception e) {
            // Both failures are logged and swallowed, so the service still starts on the current
            // files.
            logger.error("\nAuto Update Initialization Error : ",e);
            return;
        }
        try {
            updater.start();
        } catch (Exception e) {
            logger.error("\nAuto Update Error : ",e);
        }
    }

    public static void stop() throws Exception {
        unloadAgentMain();
    }

    private static void unloadAgentMain() throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Does nothing if the agent class was never loaded; otherwise it calls that class's public
        // static no-argument stop. The action server is left running here; stopActionServer
        // handles it separately.
        if(null != mMainClass) {
            Method method = mMainClass.getMethod("stop");
            method.invoke(null);
        }
    }

    private static void startActionServer() throws IOException {
        Bootstrap.ActionServerConfig asc = new Bootstrap.ActionServerConfig();

        mWrapperActionServer = new WrapperActionServer(mActionServerPort);
        mWrapperActionServer.enableShutdownAction(asc.isShutdownEnabled());
        mWrapperActionServer.enableHaltExpectedAction(asc.isExpectedHaltEnabled());
        // Restart is always allowed, while shutdown, expected halt and thread dump follow the
        // properties file.
        mWrapperActionServer.enableRestartAction(true);
        mWrapperActionServer.enableThreadDumpAction(asc.isThreadDumpEnabled());
        boolean isTest = asc.isTestMode();
        // The unexpected-halt, access-violation and appear-hung actions are enabled only when
        // test_mode is true.
        mWrapperActionServer.enableHaltUnexpectedAction(isTest);
        mWrapperActionServer.enableAccessViolationAction(isTest);
        mWrapperActionServer.enableAppearHungAction(isTest);
        mWrapperActionServer.start();
    }

    public static void stopActionServer() {
        // Does nothing before startActionServer has run; a failure while stopping is logged, not
        // thrown.
        if( null != mWrapperActionServer ) {
            try {
                logger.info("\nStopping WrapperActionServer ...");
                mWrapperActionServer.stop();
                logger.info("\nWrapperActionServer has been stopped.");
            } catch (Exception e) {
                logger.error("\nCannot stop WrapperActionServer : ",e);
            }
        }
    }

    /**
     * Reads the action-server switches from a properties file; when FileUtil.getProperties returns
     * null, every switch falls back to false.
     */
    private static class ActionServerConfig {
        private static String ACTION_SERVER_CONFIG = "./bootstrap/config/action_server.properties";
        private final String TEST_MODE = "test_mode";
        private final String ENABLE_EXPECTED_HALT = "enable_expected_halt";
        private final String ENABLE_THREAD_DUMP   = "enable_thread_dump";
        private final String ENABLE_SHUTDOWN      = "enable_shutdown";
        private Properties prop = null;

        public ActionServerConfig() {
            prop = FileUtil.getProperties(ACTION_SERVER_CONFIG);
            if (prop == null)
                setupDefaultValue();
        }
        private void setupDefaultValue() {
            prop = new Properties();
            prop.setProperty(TEST_MODE,"false");
            prop.setProperty(ENABLE_EXPECTED_HALT,"false");
            prop.setProperty(ENABLE_THREAD_DUMP,"false");
            prop.setProperty(ENABLE_SHUTDOWN,"false");
        }
        public boolean isExpectedHaltEnabled() {
            try {
                // Boolean.valueOf gives true only for a case-insensitive "true". A missing key
                // yields null and so false, as does any other text such as "yes"; the other three
                // getters follow the same rule.
                return Boolean.valueOf(prop.getProperty(ENABLE_EXPECTED_HALT));
            } catch (Exception e) {
                logger.warn("",e);
                return false;
            }
        }

        public boolean isThreadDumpEnabled() {
            try {
                return Boolean.valueOf(prop.getProperty(ENABLE_THREAD_DUMP));
            } catch (Exception e) {
                logger.warn("",e);
                return false;
            }
        }

        public boolean isShutdownEnabled() {
            try {
                return Boolean.valueOf(prop.getProperty(ENABLE_SHUTDOWN));
            } catch (Exception e) {
                logger.warn("",e);
                return false;
            }
        }

        public boolean isTestMode() {
            try {
                return Boolean.valueOf(prop.getProperty(TEST_MODE));
            } catch (Exception e) {
                logger.warn("",e);
                return false;
            }
        }
    }
}
