/*
 * Agent plugin that sets up notification polling. At preload it prepares the DAO layer, builds the
 * trap OID table and starts the Notifier from the polling properties. When the start_filewatcher
 * check interval is positive, it also watches config/polling.properties and restarts the Notifier
 * whenever that file changes. Command-line options can start or stop the watcher or force a
 * restart, and dispose shuts down the Notifier and then stops the watcher.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.agent.plugin.util.AgentDaoUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.directorywatcher.IResourceListener;
import com.velvera.ssm.common.directorywatcher.event.FileEvent;
import com.velvera.ssm.common.directorywatcher.internal.DirectoryWatcher;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tool.sendtrap.ITrapOidProvider;
import com.velvera.ssm.tool.sendtrap.SsmTrapOidProvider;

import java.io.File;
import java.io.IOException;

import org.apache.commons.cli.Options;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationPlugin implements IPlugin
{
	private static Logger logger = LoggerFactory.getLogger(NotificationPlugin.class);

	public static final String SCAN_PROPERTY_JOB = "scan_property_job";

	public static final String SCAN_PROPERTY_TRIGGER = "scan_property_trigger";

	/**
	 * Static and shared by all instances; it stays null when the watch interval is not positive,
	 * in which case the start and stop options do nothing.
	 */
	private static DirectoryWatcher mFileWatcher;
	
	@Override
	public IPluginState execute(IPluginExecutionContext context)
	{
		// Options are checked in order start, stop, send; when several are given, only the first
		// that applies runs, and with no match the result is still OK.
		if (context.getCommandLine().hasOption("start") && mFileWatcher != null)
		{
			mFileWatcher.start();
			return new PluginStateImpl(ExitCodeEnum.OK, "Notification file watcher start.");
		}
		if (context.getCommandLine().hasOption("stop") && mFileWatcher != null)
		{
			mFileWatcher.stop();
			return new PluginStateImpl(ExitCodeEnum.OK, "Notification file watcher stop.");
		}
		if(context.getCommandLine().hasOption("send"))
		{
			try
			{
				// A forced restart reloads the properties first; an IOException or
				// SchedulerException is logged and reported as CRITICAL.
				restartNotifier();
				return new PluginStateImpl(ExitCodeEnum.OK, "Startup notifier for " + Consts.SD5_FULLNAME);
			}
			catch (IOException ex)
			{
				logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", ex);
			}
			catch (SchedulerException ex)
			{
				logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", ex);
			}
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Unable to startup notifier for " + Consts.SD5_FULLNAME);
		}
		
		return new PluginStateImpl(ExitCodeEnum.OK, "Notifier nothing.");
	}

	@Override
	public Options getOptions()
	{
		Options options = new Options();
		options.addOption("start", false, "File Watcher start");
		options.addOption("stop", false, "File Watcher stop");
		options.addOption("send", false, "Send Notifier polling.");
		return options;
	}

	@Override
	public void preload(IPluginExecutionContext context)
	{
		Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
		
		AgentDaoUtil.initAgentDao(context);

		// A check interval of zero or less turns off watching of the polling config.
		int fileWatcherInterval = context.getAction("start_filewatcher").getCheckInterval();
		if(fileWatcherInterval > 0)
		{
			logger.debug("Polling's File watcher check interval ={}", fileWatcherInterval);
			File pollingConfig = new File("config/polling.properties");
			// Both "config" and the watched file are relative paths, so they resolve against the
			// process working directory.
			mFileWatcher = new DirectoryWatcher("config", fileWatcherInterval);
			mFileWatcher.addWatch(pollingConfig);
			mFileWatcher.addListener(new IResourceListener()
			{
				public void fileChanged(FileEvent fileEvent)
				{
					try
					{
						restartNotifier();
					}
					catch (IOException ex)
					{
						logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", ex);
					}
					catch (SchedulerException ex)
					{
						logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", ex);
					}
				}
			});

			mFileWatcher.start();
		}
		
		// The OID table is built before the Notifier starts, so it is ready before any polling job
		// runs.
		ITrapOidProvider oidProvider = (ITrapOidProvider) SsmTrapOidProvider.getInstance();
		oidProvider.buildTable();
		
		try
		{
			// If loading or starting fails, the error is only logged; preload still returns and
			// the Notifier is left not running.
			PollingInfo pollingInfo = PollingInfo.loadProperty();
			Notifier.getInstance().start(pollingInfo);
		}
		catch (IOException ex)
		{
			logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", ex);
		}
		catch (SchedulerException ex)
		{
			logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", ex);
		}		
		
	}

	@Override
	public void dispose()
	{
		Notifier.getInstance().shutdown();
		if (null != mFileWatcher)
		{
			mFileWatcher.stop();
		}
	}

	/**
	 * restart the notifier after configuration changed.
	 * 
	 * @throws IOException
	 * @throws SchedulerException 
	 */
	private void restartNotifier() throws IOException, SchedulerException 
	{
		PollingInfo pollingInfo = PollingInfo.loadProperty();

		Notifier nf = Notifier.getInstance();
		synchronized (nf)
		{
			// Holding the Notifier's lock makes shutdown and start happen together for callers of
			// this method, so a file-change restart and a send restart cannot interleave.
			nf.shutdown();
			nf.start(pollingInfo);
		}
	}	
}
