/*
 * Keeps the polling notifier running from the settings file. On preload it may start a directory
 * watcher that reloads the settings on each change, then builds the SNMP trap OID table, then
 * loads the settings and starts the Notifier singleton. Each reload calls
 * PollingInfo.loadProperty, shuts the Notifier down and starts it with the new settings. execute
 * lets a command line start or stop the watcher or force a reload with send. dispose shuts the
 * Notifier down and stops the watcher.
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
import com.velvera.ssm.tool.sendtrap.SsmTrapOidProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationPlugin implements IPlugin {

	private static Logger	logger						= LoggerFactory.getLogger(NotificationPlugin.class);

	public static final String SCAN_PROPERTY_JOB = "scan_property_job";
	public static final String SCAN_PROPERTY_TRIGGER = "scan_property_trigger";
	/**
	 * Static, so it is shared by all instances. It stays null until preload runs with a positive
	 * check interval, and execute and dispose test it for null.
	 */
	private static DirectoryWatcher	mFileWatcher;

	@Override
	public IPluginState execute(IPluginExecutionContext context) {
		// Options are tested in the order start, stop, send, and only the first match acts. A
		// start or stop request with no watcher falls through; without send it ends in the default
		// result.
		if (context.getCommandLine().hasOption("start") && mFileWatcher != null) {
			mFileWatcher.start();
			return new PluginStateImpl(ExitCodeEnum.OK, "Notification file watcher start.");
		} else if (context.getCommandLine().hasOption("stop") && mFileWatcher != null) {
			mFileWatcher.stop();
			return new PluginStateImpl(ExitCodeEnum.OK, "Notification file watcher stop.");
		} else if (context.getCommandLine().hasOption("send"))  {
			try {
	            PollingInfo pi = PollingInfo.loadProperty();
	            Notifier n = Notifier.getInstance();
	            n.shutdown();
	            n.start(pi);
	            return new PluginStateImpl(ExitCodeEnum.OK, "Startup notifier for " + Consts.SD5_FULLNAME);
            } catch (IOException e) {
            	logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", e);
            } catch (SchedulerException e) {
            	logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", e);
            }
			// Reached only when loading or starting threw; the exception has already been logged.
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Unable to startup notifier for " + Consts.SD5_FULLNAME );
		}
		
		// Default
		return new PluginStateImpl(ExitCodeEnum.OK, "Notifier nothing.");
	}

	@Override
	public Options getOptions() {

		Options options = new Options();

		options.addOption("start", false, "File Watcher start");
		options.addOption("stop", false, "File Watcher stop");
		
		options.addOption("send", false, "Send Notifier polling.");
		
		return options;
	}

	// init function . handling polling information here
	@Override
	public void preload(IPluginExecutionContext context) {

		// Makes this plugin's class loader the thread context loader, so code that resolves
		// classes through the context loader during the steps below can see the plugin's classes.
		Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
		
		// init AgentDao
		AgentDaoUtil.initAgentDao(context);
		
		// init File watcher
		int interval = context.getAction("start_filewatcher").getCheckInterval();
		// An interval of zero or below leaves mFileWatcher null, which turns the start and stop
		// commands in execute into no-ops.
		if ( interval > 0 ) {
			logger.debug("Polling's File watcher check interval ={}", interval);
			File f = new File("config/polling.properties");
			mFileWatcher = new DirectoryWatcher("config", interval);
			mFileWatcher.addWatch(f);
			// Any event on the watched file reloads the settings and restarts the Notifier. A load
			// failure keeps the old scheduler running, because shutdown comes after loading. A
			// SchedulerException from start leaves none running until a later successful reload.
			mFileWatcher.addListener(new IResourceListener() {
				@Override
				public void fileChanged(FileEvent event) {
				        try {
				            PollingInfo pi = PollingInfo.loadProperty();
				            Notifier n = Notifier.getInstance();
				            n.shutdown();
				            n.start(pi);
				        } catch (IOException e) {
				        	logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", e);
				        } catch (SchedulerException e) {
				        	logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", e);
				        }
				}
			});
			mFileWatcher.start();
		}

		// init SNMP table
		SsmTrapOidProvider.getInstance().buildTable();

		// init polling info
        try {
            // The first start needs no shutdown beforehand, because Notifier.start itself releases
            // any scheduler it still holds.
            PollingInfo pi = PollingInfo.loadProperty();
            Notifier n = Notifier.getInstance();
            n.start(pi);
        } catch (IOException e) {
        	logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", e);
        } catch (SchedulerException e) {
        	logger.error("Unable to startup notifier for " + Consts.SD5_FULLNAME + ".", e);
        }
	}

	@Override
	public void dispose() {
		Notifier n = Notifier.getInstance();
		n.shutdown();

		// The watcher exists only if preload saw a positive interval.
		if (null != mFileWatcher) {
			mFileWatcher.stop();
		}
	}

	@Override
	public List<JSONArray> getConfigArray(String partitionName) {
		// Supplies no configuration arrays; callers receive null, not an empty list.
		return null;
	}
}
