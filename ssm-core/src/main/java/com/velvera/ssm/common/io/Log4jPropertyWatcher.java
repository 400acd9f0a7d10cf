package com.velvera.ssm.common.io;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watch for log4j property file, monitoring any changes and applying them
 */
public class Log4jPropertyWatcher extends FileWatchdog {

    private static Logger mLogger = LoggerFactory.getLogger(Log4jPropertyWatcher.class);
    private static long mDefaultInterval = 1000;
    private static Log4jPropertyWatcher mFileWatcher;

    private Log4jPropertyWatcher(String filename) {
        super(filename);
    }

    /**
     * (non-Javadoc)
     *
     * @see FileWatchdog#doOnChange()
     */
    @Override
    protected void doOnChange() {
        mLogger.debug("Log4j config is changed.");
        if (!new File(filename).getName().startsWith("log4j2")) {
            // log4j 1.x's file (the agent's config/log4j.properties): applied as log4j 1.x's own watcher does
            org.apache.log4j.LogManager.resetConfiguration();
            org.apache.log4j.PropertyConfigurator.configure(filename);
            return;
        }
        LoggerContext context = (LoggerContext)LogManager.getContext(false);
        File file = new File(filename);
        context.setConfigLocation(file.toURI());
    }

    /**
     * @param filename the configuration file to set.
     */
    public static void configureAndWatch(String filename) {
        Log4jPropertyWatcher fileWatcher = new Log4jPropertyWatcher(filename);
        fileWatcher.setName("Log4jWatcher");
        fileWatcher.setDelay(mDefaultInterval);
        fileWatcher.start();
        setInstance(fileWatcher);
    }

    private static void setInstance(Log4jPropertyWatcher fileWatcher) {
        mFileWatcher = fileWatcher;
    }

    /**
     *
     * @return Log4jPropertyWatcher instance that exists
     */
    public static Log4jPropertyWatcher getCurrentInstance(){
        if(null == mFileWatcher) {
            throw new RuntimeException("Can't get current instance of Log4jPropertyWatcher.");
        }

        return mFileWatcher;
    }

    /**
     * Set watch interval
     * @param aInterval watch interval in ms
     */
    public static void setWatchInterval(long aInterval) {
        mDefaultInterval = aInterval;
    }
}
