/*
 * Starts two background daemon threads for the SSM server when build runs. One samples the wall
 * clock every check interval and raises a fatal system event, an e-mail to the admin contact and
 * an error log whenever the clock has moved backwards. The other walks the monitor items and
 * reruns renotification for those whose next-notification time has passed. Both loops sleep
 * through native calls, taking milliseconds on Windows and seconds elsewhere. The check interval
 * and the admin address are read once in build, so setCheckInterval only affects threads built
 * afterwards.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.enums.SeverityEnum;
import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.notification.NotifierUtil;
import com.velvera.ssm.sysinfo.core.CLibrary;
import com.velvera.ssm.sysinfo.core.Kernel32;
import com.velvera.ssm.tool.sendmail.SendMail;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class TimeWatcherBuilder implements ISSMServerBuilder {

	private static final Logger logger = LoggerFactory.getLogger(TimeWatcherBuilder.class);

	/**
	 * Seconds between checks for both threads; default 60, copied into each thread when build
	 * runs.
	 */
	private int mCheckInterval = 60;
	/**
	 * Mail settings file under the SSM home, read anew for every mail sent; its keys are smtp,
	 * from, username, password, port and auth.
	 */
	private static String DEFAULT_MAIL_PROPERTIES = SsmHomeUtil.getSsmHomePath() + 
			"shared/tools/config/emailsender.properties";

	/**
	 * Contact name whose e-mail address receives clock alerts; if no such contact exists, no mail
	 * is sent.
	 */
	private static final String DEFAULT_MAIL_RECEIVER = "admin";
	private static final String TITLE_LICENSE = "Fatal Error: The SSM License has been expired.";
	private static final String TITLE_CLOCK = "Fatal Error: unexpected system clock changes on SSM Server.";

	private IDao mDao = DaoFactory.getDao();
	private ServerModelContextAdapter mAdapter = null;
	private ServerExecutionContext mSSMServerContext = null;
	private IInstanceObject mInstanceObj = null;
	private TimeWatcherThread timeWatcher;
	private NotificationWatcherThread notifyWatcher;

	public void build(ServerExecutionContext aSSMServerContext) {
		logger.info("build TimeWatcherBuilder");
		Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
		mSSMServerContext = aSSMServerContext;
		mAdapter = mSSMServerContext.getServerModelContextAdapter();
		Assert.notNull(mAdapter, "ServerModelContextAdapter should not be null");
		String instanceName = mSSMServerContext.getInitInstance().getInstanceName();
		mInstanceObj = mAdapter.getInstance(instanceName);
		// An id of -1 is rejected before any thread starts, since the time watcher records system
		// events under this id.
		if (-1 == mInstanceObj.getId()) {
			throw new InternalErrorException("Instance id cannot be -1.");
		}
		
		// Looked up once here; a missing contact leaves the address null, which makes every later
		// sendMail return without sending.
		String contactEmail = mAdapter.getContact(DEFAULT_MAIL_RECEIVER) != null ? mAdapter.getContact(DEFAULT_MAIL_RECEIVER).getEmail() : null;
		timeWatcher = new TimeWatcherThread(mInstanceObj.getId(),contactEmail );
		notifyWatcher = new NotificationWatcherThread(mSSMServerContext.getMonitorItemContext(), mCheckInterval);
		
		// The notification thread already got the interval through its constructor; the time
		// thread gets it here, before start, so even its first sleep uses it.
		timeWatcher.setSleep(mCheckInterval);
		timeWatcher.start();
		notifyWatcher.start();
		
	    Runtime.getRuntime().addShutdownHook(new Thread("ShutdownTimeWatcherThread") {
	        public void run() {
	        	logger.info("Stopping the SSM Server's time and notify watcher ...");
	    		stopThread(timeWatcher);
	        }
	    });
	}

	/**
	 * Interrupts the thread if present; any exception from interrupt is logged as a warning
	 * instead of reaching the caller or the shutdown hook.
	 */
	private static void stopThread(Thread thread) {
		try {
			if (thread != null)
				thread.interrupt();
		}
		catch (Exception e) {
			logger.warn("", e);
		}
	
	}

	void stopAllJobs() {
		stopThread(timeWatcher);
		stopThread(notifyWatcher);
	}

	public void setCheckInterval(int second) {
		this.mCheckInterval = second;
	}
	
	/**
	 * Detects backward jumps of the system clock by comparing each sample with the one taken one
	 * sleep earlier.
	 */
	class TimeWatcherThread extends Thread {
		private int mSleep = 60;
		/**
		 * Starts at 0, so the first sample always passes as OK and only later samples can report a
		 * jump.
		 */
		private long mPreviousTime = 0;
		private int mInstanceId = -1;
		private String mContactEmail = null;

		public TimeWatcherThread(int aInstanceId, String aContactEmail) {
			super("TimeWathcerThread");
			this.mInstanceId = aInstanceId;
			this.mContactEmail = aContactEmail;
			setDaemon(true);
		}

		public void setSleep(int aSleep) {
			mSleep = aSleep;
		}

		@Override
		public void run() {
			try {
				while(!isInterrupted()) {
					long currentTime = new Date().getTime();

					// Example: a previous sample of 10,000 ms and a current one of 7,000 ms report
					// an offset of 3,000 ms; a forward jump of any size is not reported.
					if (currentTime < mPreviousTime) {
						logger.debug("NOK. Current clock fell behind the previous clock.");
						sendTimeWatcherNotification(mPreviousTime - currentTime);
					}
					else {
						logger.debug("OK. Previous clock fell behind the current clock.");
					}
					// Updated after every comparison, so later samples are compared with the new,
					// earlier time and one backward jump raises one alert.
					mPreviousTime = currentTime;
					if (!isInterrupted()) {
						if (PlatformUtil.isWindows()) {
							// The Windows Sleep call takes milliseconds and the C library sleep
							// takes seconds, so both branches wait mSleep seconds.
							Kernel32.INSTANCE.Sleep(mSleep * 1000);
						} else {
							CLibrary.INSTANCE.sleep(mSleep);
						}
					}
				}
			}
			catch (Throwable e) {
				// Any error, including one from the native sleep, ends the loop and the thread for
				// good; it is only logged.
				logger.error("Fails to run Time Watcher.", e);
			}
		}
		
		public void sendTimeWatcherNotification(long aOffset) {
			StringBuilder sb = new StringBuilder();
			sb.append("Current system clock fell behind the previous system clock by ");
			sb.append(aOffset);
			sb.append("ms. ");
			sb.append("SSM Server is restarting.");
			sendNotification(TITLE_CLOCK, sb);
		}

		/**
		 * Records the system event first, then mails, then logs; mail errors are caught inside
		 * sendMail, so they never skip the log line.
		 */
		private void sendNotification(String aTitle, StringBuilder aSb) {
			writeSystemEvent(aSb.toString());
			sendMail(aTitle, aSb.toString());
			logger.error(aSb.toString());
		}
		
		public void sendLicenseExpireNotification() {
			StringBuilder sb = new StringBuilder();
			sb.append("The SSM License has been expired. ");
			sb.append("SSM Server is shutdowning.");
			sendNotification(TITLE_LICENSE, sb);
		}

		private void writeSystemEvent(String aMsg) {
			// The instance id fills both id arguments; the event is tagged as a server error with
			// fatal severity.
			mDao.insertSystemEvent(mInstanceId, mInstanceId, SystemEventEnum.SSM_SERVER_ERROR.getValue(), 
					new Date(), aMsg, SeverityEnum.FATAL.getValue());
		}

		private void sendMail(String aTitle, String aBody) {
			if (null == mContactEmail) {
				return;
			}
			try {
				Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
				Properties prop = getEmailProperties();
				SendMail mailer = new SendMail();
				mailer.setSMTP(prop.getProperty("smtp"));
				mailer.setTo(mContactEmail);
				mailer.setFrom(prop.getProperty("from"));
				mailer.setUserName(prop.getProperty("username"));
				mailer.setPassword(prop.getProperty("password"));
				// Port falls back to 25 when absent; a non-numeric value throws, is caught below,
				// and no mail goes out.
				mailer.setPort(prop.getProperty("port") == null ? 25 : Integer.parseInt(prop.getProperty("port")));
				if (prop.getProperty("auth") == null) {
					mailer.setAuthentic(false);
				} else {
					// Boolean.valueOf yields true only for the text true in any letter case; any
					// other value, such as yes, turns authentication off.
					mailer.setAuthentic(Boolean.valueOf(prop.getProperty("auth")));
				}

				mailer.setTitle(aTitle);
				mailer.setBody(aBody);
				IPluginState state = mailer.send();
				if (state.getExitCode() != ExitCodeEnum.OK) {
					logger.error("Send Time Change Mail Failed: {}", state.getSummary());
				}
				else {
					logger.info("Send Time Change Mail OK.");
				}
			} catch (Throwable e) {
				// Catches everything, including a missing or unreadable properties file, so a mail
				// failure never stops the watcher loop.
				logger.error("Send Time Change Mail Failed.", e);
			}

		}

		private Properties getEmailProperties() throws IOException {
			Properties prop = new Properties();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(DEFAULT_MAIL_PROPERTIES);
				prop.load(fis);
			} finally {
				Cleaner.close(fis);
			}

			return prop;
		}

	}

	/**
	 * Periodically reissues notifications for monitor items whose scheduled renotification time
	 * has passed, then schedules the next one.
	 */
	private static class NotificationWatcherThread extends Thread {

		private final IMonitorItemContext mMonitorItemContext;

		private final int mSleep;

		public NotificationWatcherThread(IMonitorItemContext aMonitorItemContext, int sleepTime) {
			super("NotificationWatcherThread");
			mMonitorItemContext = aMonitorItemContext;

			this.mSleep = sleepTime;

			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				while(!isInterrupted()) {
					for (IMonitorItem monitorItem:mMonitorItemContext.getMonitorItems()) {
						if (!NeedReNotification(monitorItem)) {
							continue;
						}
						// Items that are neither host nor service items pass the check but get no
						// command and no new schedule.
						if (monitorItem instanceof IHostItem) {
							IHostObject hostObject = (IHostObject) monitorItem.getObject();
							logger.debug("renotify host : {}",hostObject.getKey());
							NotifierUtil.executeRenotificationCommand((IHostItem)monitorItem);

							// The next time is the last-notification time, read after the command
							// has run, plus the interval in seconds, multiplied in long
							// arithmetic. Example: last at 1,000,000 ms and an interval of 300 s
							// give next at 1,300,000 ms.
							monitorItem.setNextNotification(new Date(monitorItem.getLastNotification().getTime()+(hostObject.getNotificationInterval()*1000L)));
						} else if (monitorItem instanceof IServiceItem) {
							IServiceObject serviceObject = (IServiceObject) monitorItem.getObject();
							logger.debug("renotify srv : {}",serviceObject.getKey());
							NotifierUtil.executeRenotificationCommand((IServiceItem)monitorItem);
							monitorItem.setNextNotification(new Date(monitorItem.getLastNotification().getTime()+(serviceObject.getNotificationInterval()*1000L)));
						}
					}
					// Unlike the time watcher, this loop checks the interrupt flag only at its
					// top, not again before sleeping.
					if (PlatformUtil.isWindows()) {
						Kernel32.INSTANCE.Sleep(mSleep * 1000);
					} else {
						CLibrary.INSTANCE.sleep(mSleep);
					}
				}

			} catch (Exception e) {
				// An exception from any item ends the whole loop and the thread; only the log
				// records it.
				logger.error("Fails to run Notification Watcher. exception = {}", e);
			}

		}

		/**
		 * True only when a next time is set, lies after the last notification and is already past.
		 * Example: last 1,000, next 1,300 and now 1,400 give true; once next is moved beyond now,
		 * the item waits until that time comes.
		 */
		private boolean NeedReNotification(IMonitorItem aMonitorItem) {
			logger.trace("=======needReNotification========current date time is : {}",new Date());
			logger.trace("get nextNotification is : {}, get LastNotification is : {}",aMonitorItem.getNextNotification(),aMonitorItem.getLastNotification());
			boolean needRenotify =  (null != aMonitorItem.getNextNotification()
					&& aMonitorItem.getLastNotification().compareTo(aMonitorItem.getNextNotification()) <0
					&& aMonitorItem.getNextNotification().compareTo(new Date()) < 0) ;
			logger.trace("need renofiy : {}", needRenotify);
			return needRenotify;
		}

	
	}


}
