/*
 * Reloads the log4j 1.x configuration from a properties file when it changes, by running a log4j
 * FileWatchdog thread that polls the file. configureAndWatch creates, starts and stores the
 * watcher for getCurrentInstance; setWatchInterval affects only watchers created after it is
 * called.
 */
package com.velvera.ssm.common.io;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.FileWatchdog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log4jPropertyWatcher extends FileWatchdog
{
	private static Logger mLogger = LoggerFactory.getLogger(Log4jPropertyWatcher.class);
	private static Log4jPropertyWatcher mFileWatcher;
	private static long mDefaultInterval = 1000;

	Log4jPropertyWatcher(String filename)
	{
		super(filename);
	}

	/**
	 * The repository is reset before the file is applied again, so loggers and appenders removed
	 * from the file do not linger.
	 */
	protected void doOnChange()
	{
		mLogger.debug("Log4j config is changed.");
		LogManager.getLoggerRepository().resetConfiguration();
		new PropertyConfigurator().doConfigure(filename, LogManager.getLoggerRepository());
	}

	public static void configureAndWatch(String configFileName)
	{
		Log4jPropertyWatcher fileWatchdog = new Log4jPropertyWatcher(configFileName);
		fileWatchdog.setDelay(mDefaultInterval);
		fileWatchdog.start();
		
		setInstance(fileWatchdog);
	}

	private static void setInstance(Log4jPropertyWatcher fileWatchdog)
    {
	    mFileWatcher = fileWatchdog;
	    
    }

	public static Log4jPropertyWatcher getCurrentInstance()
	{
		if(null == mFileWatcher)
		{
			throw new RuntimeException("Can't get current instance of Log4jPropertyWatcher.");
		}
		
		return mFileWatcher;
	}

	public static void setWatchInterval(long interval)
	{
		mDefaultInterval = interval;

	}

}
