/*
 * Decides which contacts should receive a host or service notification, runs each chosen contact's
 * notification commands and records the outcome as system events. The initial and re-notification
 * entry points first check the item's notification period, then filter contacts by their enabled
 * flag, by options matching the current state and by their own period. Re-notification adds
 * item-level gates: notifications enabled, a non-zero interval, some options set, a non-OK state
 * and a HARD state type. The surviving contacts go to hostNotifyAll or serviceNotifyAll, which log
 * one info event and then call notify once per contact per command. The setNextNotification and
 * clearNextNotification methods keep the item's next-notification time, and the static DAO is the
 * state shared by every call.
 */
package com.velvera.ssm.server.notification;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.embedded.EmbeddedJavaManager;
import com.velvera.ssm.common.enums.SeverityEnum;
import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.HostStateEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.macro.MacroHandler;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.util.CloneUtil;
import com.velvera.ssm.server.util.PeriodUtil;
import com.velvera.ssm.server.util.SysteminfoUtil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifierUtil {
	private static final Logger logger = LoggerFactory.getLogger(NotifierUtil.class);
	/**
	 * Shared by every static method in the class; each system event goes to whichever DAO is held
	 * at the moment logSystmEvent runs.
	 */
	private static IDao mDao = DaoFactory.getDao();

	public static IDao getDao() {
		return mDao;
	}

	/**
	 * Replaces the DAO for all later events, across every host and service item, not just the
	 * caller's.
	 */
	public static void setDao(IDao aDao) {
		mDao = aDao;
	}


	// ------------------------------------------------------------------- //
	// host notification
	// ------------------------------------------------------------------- //
	/**
	 * Initial Notification
	 * 
	 * @param aHostItem
	 */
	public static void executeNotificationCommand(final IHostItem aHostItem) {
		// The initial host pass does not look at the host's notifications-enabled flag, interval
		// or options; only the host period and the per-contact filters below decide who is
		// notified.
		logger.debug("host executeNotificationCommand at " + new Date());

		// Check notification period
		ITimeperiodObject hostNotifyPeriod = aHostItem.getObject()
				.getNotificationPeriod();
		// if time cannot notify, it's out of range
		if (!canNotify(hostNotifyPeriod)) {
			return;
		}

		// A contact is kept only after passing these checks in order: host notifications enabled,
		// at least one option set, an option matching the current state, and its own host
		// notification period.
		List<IContactObject> contactList = new ArrayList<>();

		for (final IContactObject contactObject : aHostItem.getObject()
				.getResolvedContacts()) {

			// if contact has not enabled 'Host Notifications Enabled', skip it.
			if (!contactObject.getHostNotificationsEnabled()) {
				continue;
			}

			if (contactObject.getHostNotificationOptions().isNone()) {
				continue;
			}

			// A state code that is none of UP, DOWN or UNREACHABLE matches none of these three
			// tests, so the contact goes straight on to the period check.
			if (aHostItem.getCurrentState().getStateCode() == HostStateEnum.UP
					.getValue()
					&& !contactObject.getHostNotificationOptions().isUp()) {
				continue;
			}

			if (aHostItem.getCurrentState().getStateCode() == HostStateEnum.DOWN
					.getValue()
					&& !contactObject.getHostNotificationOptions().isDown()) {
				continue;
			}

			if (aHostItem.getCurrentState().getStateCode() == HostStateEnum.UNREACHABLE
					.getValue()
					&& !contactObject.getHostNotificationOptions()
							.isUnreachable()) {
				continue;
			}

			// Check contact notification period
			ITimeperiodObject contactNotifyPeriod = contactObject
					.getHostNotificationPeriod();
			if (!canNotify(contactNotifyPeriod)) {
				continue;
			}

			contactList.add(contactObject);
		}
		// Stamped even when no contact passed the filters; hostNotifyAll then still writes an info
		// event, whose message is empty for an empty list.
		aHostItem.setLastNotification(new Date());
		hostNotifyAll(aHostItem, contactList);
	}

	public static void executeRenotificationCommand(final IHostItem aHostItem) {
		logger.debug("host executeRenotificationCommand at " + new Date());

		// Stamped before any gate, so a re-notification that returns early still moves the
		// last-notification time; reaching the end stamps it again.
		aHostItem.setLastNotification(new Date());

		// The notifications_enabled directive needs to be on the host
		// object for notifications to be sent.
		if (!aHostItem.getObject().getNotificationsEnabled()) {
			return;
		}

		// If notification_interval == 0, no re-notification is sent
		if (aHostItem.getObject().getNotificationInterval().intValue() == 0) {
			return;
		}

		// If notification_options is None, notification not be sent
		if (aHostItem.getObject().getNotificationOptions().isNone()) {
			return;
		}

		// HOST: if the host state is currently UP/Recovery,
		if (aHostItem.getCurrentState().getStateCode() == HostStateEnum.UP
				.getValue()) {
			// no re-notifications will be sent out
			return;
		}

		// Only HARD states are re-notified
		if (aHostItem.getCurrentState().getStateType() != StateTypeEnum.HARD) {
			return;
		}

		// Check notification period
		ITimeperiodObject hostNotifyPeriod = aHostItem.getObject()
				.getNotificationPeriod();
		// if time cannot notify, it's out of range
		if (!canNotify(hostNotifyPeriod)) {
			return;
		}

		List<IContactObject> contactList = new ArrayList<>();

		// Unlike the initial pass, DOWN and UNREACHABLE must be allowed both by the contact and by
		// the host's own options; for example, a DOWN host whose options lack down drops every
		// contact here.
		for (final IContactObject contactObject : aHostItem.getObject()
				.getResolvedContacts()) {

			// HOST: if the contact has not enabled host notifications, skip it
			if (!contactObject.getHostNotificationsEnabled()) {
				continue;
			}

			// If no notification options set in contact, skip it
			if (contactObject.getHostNotificationOptions().isNone()) {
				continue;
			}

			// If host is 'DOWN', contact must support 'DOWN', and obj obj must
			// support 'DOWN',
			// or else skip it
			if (aHostItem.getCurrentState().getStateCode() == HostStateEnum.DOWN
					.getValue()
					&& (!contactObject.getHostNotificationOptions().isDown() || !aHostItem
							.getObject().getNotificationOptions().isDown())) {
				continue;
			}

			// If host is 'UNREACHABLE', contact must support 'UNREACHABLE',
			// and obj must support 'UNREACHABLE',
			// or else skip it
			if (aHostItem.getCurrentState().getStateCode() == HostStateEnum.UNREACHABLE
					.getValue()
					&& (!contactObject.getHostNotificationOptions()
							.isUnreachable() || !aHostItem
							.getObject()
							.getNotificationOptions().isUnreachable())) {
				continue;
			}

			// Check contact notification period
			ITimeperiodObject contactNotifyPeriod = contactObject
					.getHostNotificationPeriod();
			if (!canNotify(contactNotifyPeriod)) {
				continue;
			}

			contactList.add(contactObject);
		}
		aHostItem.setLastNotification(new Date());
		hostNotifyAll(aHostItem, contactList);
	}

	/**
	 * The period is tested against the clock at the moment of the call, not against the time the
	 * item was checked.
	 */
	private static boolean canNotify(ITimeperiodObject aTimeperiodObj) {
		return PeriodUtil.isDateDuringPeriod(aTimeperiodObj, new Date());
	}

	/**
	 * if last notification is older than system time, make notification period
	 * again from system time
	 * 
	 * @param aHostItem
	 */
	public static void setNextNotification(final IHostItem aHostItem) {
		logger.debug("host setNextNotification.getNotificationInterval = "
				+ aHostItem.getObject().getNotificationInterval());

		// The interval counts seconds: with interval 300 and a next time that is null or already
		// past, the next time becomes now plus 300 000 ms. A next time still in the future is
		// kept, so repeated calls before it falls due do not push it back. The 1000L makes the
		// product a long, so large intervals do not overflow int.
		if (aHostItem.getObject().getNotificationInterval().intValue() > 0) {

			// set next Notification time from last notification time
			Date nextNotification = aHostItem.getNextNotification();

			final Date now = new Date();
			if (null == nextNotification || nextNotification.compareTo(now) < 0) {
				nextNotification = new Date(now.getTime() + aHostItem
						.getObject().getNotificationInterval().intValue() * 1000L);
			}

			aHostItem.setNextNotification(nextNotification);
		} else {
			// A zero or negative interval means no re-notification schedule, so the next time is
			// nulled.
			clearNextNotification(aHostItem);
		}
	}

	/**
	 * if last notification is older than system time, make notification period
	 * again from system time
	 * 
	 * @param aServiceItem
	 */
	public static void setNextNotification(final IServiceItem aServiceItem) {
		logger.debug("srv setNextNotification.getNotificationInterval = "
				+ aServiceItem.getObject().getNotificationInterval());

		// Same rule as the host version: keep a future next time, otherwise restart it at now plus
		// the interval in seconds.
		if (aServiceItem.getObject().getNotificationInterval().intValue() > 0) {

			// set next Notification time from last notification time
			Date nextNotification = aServiceItem.getNextNotification();
			final Date now = new Date();
			if (null == nextNotification
					|| nextNotification.compareTo(now) < 0) {

				nextNotification = new Date(now.getTime()
						+ aServiceItem.getObject()
								.getNotificationInterval().intValue()
						* 1000L);
			}

			aServiceItem.setNextNotification(nextNotification);
		} else {
			clearNextNotification(aServiceItem);
		}
	}

	/**
	 * A null next-notification time marks the host as having no pending re-notification.
	 */
	public static void clearNextNotification(final IHostItem aHostItem) {
		logger.debug("host clearNextNotification at " + new Date());
		aHostItem.setNextNotification(null);
	}

	public static void clearNextNotification(final IServiceItem aServiceItem) {
		logger.debug("srv clearNextNotification at " + new Date());
		aServiceItem.setNextNotification(null);
	}

	/**
	 * One info event covers the whole batch and is written before any command runs. Then every
	 * host notification command of every selected contact runs in list order, so a contact with
	 * two commands gets two notify calls.
	 */
	private static void hostNotifyAll(IMonitorItem item,
			List<IContactObject> contactList) {

		logNotifyInfoToSystemEvent(item, contactList);
		for (final IContactObject contactObject : contactList) {
			for (final ICommandObject cmdObj : contactObject
					.getHostNotificationCommands()) {
				final String strHostCheckCommand = cmdObj.getCommandLine();
				notify(item, contactObject, strHostCheckCommand);
			}
		}
	}

	// ------------------------------------------------------------------- //
	// service notification
	// ------------------------------------------------------------------- //
	/**
	 * Initial Notification
	 * 
	 * @param aServiceItem
	 */
	public static void executeNotificationCommand(
			final IServiceItem aServiceItem) {
		logger.debug("srv executeNotificationCommand at " + new Date());

		// Check notification period
		ITimeperiodObject srvNotifyPeriod = aServiceItem.getObject()
				.getNotificationPeriod();
		// if time cannot notify, it's out of range
		if (!canNotify(srvNotifyPeriod)) {
			return;
		}

		List<IContactObject> contactList = new ArrayList<>();

		// The candidates are the service's own contacts plus, where the instance allows it, the
		// host's contacts and the members of the host's contact groups.
		for (final IContactObject contactObject : getResolvedContacts(aServiceItem)) {

			// if contact has not enabled 'Service Notifications Enabled', skip
			// it.
			if (!contactObject.getServiceNotificationsEnabled()) {
				continue;
			}

			if (contactObject.getServiceNotificationOptions().isNone()) {
				continue;
			}

			// State codes are compared with ExitCodeEnum ordinals; each of OK, WARNING, CRITICAL
			// and UNKNOWN requires the matching contact option.
			if (aServiceItem.getCurrentState().getStateCode() == ExitCodeEnum.OK
					.ordinal()
					&& !contactObject.getServiceNotificationOptions().isOk()) {
				continue;
			}

			if (aServiceItem.getCurrentState().getStateCode() == ExitCodeEnum.WARNING
					.ordinal()
					&& !contactObject.getServiceNotificationOptions()
							.isWarning()) {
				continue;
			}

			if (aServiceItem.getCurrentState().getStateCode() == ExitCodeEnum.CRITICAL
					.ordinal()
					&& !contactObject.getServiceNotificationOptions()
							.isCritical()) {
				continue;
			}

			if (aServiceItem.getCurrentState().getStateCode() == ExitCodeEnum.UNKNOWN
					.ordinal()
					&& !contactObject.getServiceNotificationOptions()
							.isUnknown()) {
				continue;
			}

			// Check contact notification period
			ITimeperiodObject contactNotifyPeriod = contactObject
					.getServiceNotificationPeriod();
			if (!canNotify(contactNotifyPeriod)) {
				continue;
			}

			contactList.add(contactObject);
		}
		// As on the host side, the time is stamped and an info event written even when the contact
		// list is empty.
		aServiceItem.setLastNotification(new Date());
		serviceNotifyAll(aServiceItem, contactList);
	}

	public static void executeRenotificationCommand(
			final IServiceItem aServiceItem) {
		// Stamped before the gates, so early returns below still record a notification time.
		aServiceItem.setLastNotification(new Date());

		logger.debug("srv executeRenotificationCommand at " + new Date());


		// Service will not send out notifications if they are disabled on it.
		if (!aServiceItem.getObject().getNotificationsEnabled()) {
			return;
		}

		// If notification_interval == 0, notification not be sent
		if (aServiceItem.getObject().getNotificationInterval().intValue() == 0) {
			return;
		}

		// If notification_options is None, notification not be sent
		if (aServiceItem.getObject().getNotificationOptions().isNone()) {
			return;
		}

		// SERVICE: if the service state is currently OK, no re-notifications
		// will be sent out
		if (aServiceItem.getCurrentState().getStateCode() == ExitCodeEnum.OK
				.getValue()) {
			return;
		}

		// Only HARD states are re-notified
		if (aServiceItem.getCurrentState().getStateType() != StateTypeEnum.HARD) {
			return;
		}

		// Check notification period
		ITimeperiodObject srvNotifyPeriod = aServiceItem.getObject()
				.getNotificationPeriod();
		// if time cannot notify, it's out of range
		if (!canNotify(srvNotifyPeriod)) {
			return;
		}

		List<IContactObject> contactList = new ArrayList<>();

		// Each of WARNING, CRITICAL and UNKNOWN must be allowed both by the contact's service
		// options and by the service's own options.
		for (final IContactObject contactObject : getResolvedContacts(aServiceItem)) {

			// SERVICE: if the contact has not enabled service notifications,
			// skip it
			if (!contactObject.getServiceNotificationsEnabled()) {
				continue;
			}

			// If no notification options set in contact, skip it
			if (contactObject.getServiceNotificationOptions().isNone()) {
				continue;
			}

			// If service is 'WARNING', contact must support 'WARNING', and obj obj must
			// support 'WARNING',
			// or else skip it
			if (aServiceItem.getCurrentState().getStateCode() == ExitCodeEnum.WARNING
					.ordinal()
					&& (!contactObject.getServiceNotificationOptions()
							.isWarning() || !aServiceItem.getObject()
							.getNotificationOptions().isWarning())) {
				continue;
			}

			// If service is 'CRITICAL', contact must support 'CRITICAL',
			// and obj must support 'CRITICAL',
			// or else skip it
			if (aServiceItem.getCurrentState().getStateCode() == ExitCodeEnum.CRITICAL
					.ordinal()
					&& (!contactObject.getServiceNotificationOptions()
							.isCritical() || !aServiceItem.getObject()
							.getNotificationOptions().isCritical())) {
				continue;
			}

			// If service is 'UNKNOWN', contact must support 'UNKNOWN',
			// and obj must support 'UNKNOWN',
			// or else skip it
			if (aServiceItem.getCurrentState().getStateCode() == ExitCodeEnum.UNKNOWN
					.ordinal()
					&& (!contactObject.getServiceNotificationOptions()
							.isUnknown() || !aServiceItem.getObject()
							.getNotificationOptions().isUnknown())) {
				continue;
			}

			// Check contact notification period
			ITimeperiodObject contactNotifyPeriod = contactObject
					.getServiceNotificationPeriod();
			if (!canNotify(contactNotifyPeriod)) {
				continue;
			}

			contactList.add(contactObject);
		}
		aServiceItem.setLastNotification(new Date());
		serviceNotifyAll(aServiceItem, contactList);
	}

	private static void serviceNotifyAll(IServiceItem aServiceItem,
			List<IContactObject> contactList) {
		logNotifyInfoToSystemEvent(aServiceItem, contactList);
		for (final IContactObject contactObject : contactList) {
			for (final ICommandObject cmdObj : contactObject
					.getServiceNotificationCommands()) {
				final String strServiceCheckCommand = cmdObj.getCommandLine();

				// for sd5 system info message, use parsed output
				if (SysteminfoUtil.isSD5SystemInfoMessage(aServiceItem.getObject(), aServiceItem.getCurrentState()
						.getStateCode()) ) {
					// The copy gets the parsed output as its state info, so macros for this
					// notification see the parsed text while the live item keeps the raw output.
					// The test and the copy are made again for each command.
					IServiceItem clonedItem = CloneUtil
							.cloneServiceItem(aServiceItem);
					clonedItem.getCurrentState().setStateInfo(
							SysteminfoUtil.getParsedOutput(clonedItem
									.getCurrentState().getStateInfo()));

					notify(clonedItem, contactObject, strServiceCheckCommand);
				} else {
					notify(aServiceItem, contactObject, strServiceCheckCommand);
				}
			}
		}
	}

	private static List<IContactObject> getResolvedContacts(
			IServiceItem aServiceItem) {
		// Copied into a new list so that adding implied contacts never changes the service's own
		// resolved list.
		List<IContactObject> contacts = new ArrayList<IContactObject>(
				aServiceItem.getObject().getResolvedContacts());
		IHostObject hostObject = aServiceItem.getObject().getHost();
		final boolean isImpliedContact = aServiceItem.getObject()
				.getInstance().getUseImpliedContact();
		final boolean isImpliedContactgroup = aServiceItem.getObject()
				.getInstance().getUseImpliedContactgroup();
		// Without a host nothing is added. Otherwise the service's contacts come first, then the
		// host's direct contacts, then host-group members. contains uses equals, so a contact
		// reached through several routes appears once.
		if (null != hostObject) {
			if (isImpliedContact) {
				for (IContactObject contact : hostObject.getContacts()) {
					if (!contacts.contains(contact)) {
						contacts.add(contact);
					}
				}
			}

			if (isImpliedContactgroup) {
				for (IContactgroupObject contactgroup : hostObject
						.getContactGroups()) {
					for (IContactObject contact : contactgroup
							.getResolvedContacts()) {
						if (!contacts.contains(contact)) {
							contacts.add(contact);
						}
					}
				}
			}
		}
		return contacts;
	}

	
	
	

	/**
	 * notify
	 * 
	 * @param aItem
	 * @param aContactObject
	 * @param aCheckCommand
	 */
	private static void notify(IMonitorItem aItem,
			IContactObject aContactObject, String aCheckCommand) {

		// Declared outside the try so the catch and finally blocks can report them; both stay null
		// if the failure happens before they are set.
		String exeCommand = null;
		IPluginState pluginState = null; 
		logger.info("\nEntry. Notifier Contact: {}\nCommandLine: {}", aContactObject.getContactName(), aCheckCommand);

		try {
			// Get notification command
			// Replace macros
		    exeCommand = MacroHandler.replaceMacrosOfCommandLine(aItem, aCheckCommand);

			// remove '®' character in msg
			exeCommand = exeCommand.replace("®","");

			// replace NEWLINETOKEN
			exeCommand = exeCommand.replace("\n", aItem.getObject()
				.getInstance().getNewlineToken());
			// Runs after the newline-token step, so any newline inside a contact's value is not
			// turned into the token. A null field becomes an empty string; for example, a contact
			// with no pager makes $CONTACTPAGER$ vanish from the command.
			exeCommand = exeCommand.replace("$CONTACTEMAIL$", null == aContactObject.getEmail()?"":aContactObject.getEmail());
			exeCommand = exeCommand.replace("$CONTACTADDRESS1$", null == aContactObject.getAddress1()?"":aContactObject.getAddress1());
			exeCommand = exeCommand.replace("$CONTACTADDRESS2$", null == aContactObject.getAddress2()?"":aContactObject.getAddress2());
			exeCommand = exeCommand.replace("$CONTACTADDRESS3$", null == aContactObject.getAddress3()?"":aContactObject.getAddress3());
			exeCommand = exeCommand.replace("$CONTACTADDRESS4$", null == aContactObject.getAddress4()?"":aContactObject.getAddress4());
			exeCommand = exeCommand.replace("$CONTACTADDRESS5$", null == aContactObject.getAddress5()?"":aContactObject.getAddress5());
			exeCommand = exeCommand.replace("$CONTACTADDRESS6$", null == aContactObject.getAddress6()?"":aContactObject.getAddress6());
			exeCommand = exeCommand.replace("$CONTACTPAGER$", null == aContactObject.getPager()?"":aContactObject.getPager());

			// The first token is the script and the rest are its arguments; an empty result makes
			// get(0) throw, which the outer catch logs as a failed notification.
			List<String> strList = StringUtil.splitCommand(exeCommand, ' ');
			String script = strList.get(0);
			strList.remove(0);

			boolean isEmbeddedJava = false;
			// On an IOException the flag stays false, so the command falls back to
			// PluginInvocater.
			try {
				isEmbeddedJava = EmbeddedJavaManager.isEmbeddedJava(script);
			} catch (IOException e) {
				logger.warn("Read script content error.", e);
			}

			// The embedded path uses any non-null timeout, zero included, while the plugin path
			// needs a positive value and otherwise calls the overload without a timeout.
			Integer aTimeout = aItem.getObject().getInstance()
					.getNotificationTimeout();

			// run plugin
			if (isEmbeddedJava){
				logger.debug("Execute exeCommand = {} by EmbeddedJavaManager mode.", exeCommand);
				String[] args = strList.toArray(new String[0]);
				pluginState = null != aTimeout ? EmbeddedJavaManager.executeEmbeddedJava(script, args, aTimeout.intValue())
						: EmbeddedJavaManager.executeEmbeddedJava(script, args);
			} else {
				logger.debug("Execute exeCommand = {} by PluginInvocater mode.", exeCommand);
				// if timeout is not set, use default timeout
				if (null != aTimeout && aTimeout.intValue() > 0) {
					pluginState = PluginInvocater.execute(exeCommand, aTimeout.intValue());
				} else {
					pluginState = PluginInvocater.execute(exeCommand);
				}
			}

			logger.debug("\nNotifier State : {} \nStateSummary: {}", pluginState.getExitCode(), pluginState.getSummary());

			// Only a non-OK exit code produces an event here, an error event for this one contact;
			// success adds nothing beyond the batch info event.
			if(pluginState.getExitCode() != ExitCodeEnum.OK){
				logNotifyErrorToSystemEvent(aItem, aContactObject, pluginState);
			}

		} catch (Throwable e) {
			// Catching Throwable keeps one contact's failure from ending the caller's loops over
			// contacts and commands. pluginState is null if execution never returned, and the
			// error message then has no Result part.
			logger.error("Failed to notify to " + aContactObject.getContactName(), e);
			logNotifyErrorToSystemEvent(aItem, aContactObject, pluginState);
		} finally {
			// Logs the command after all replacements; the value is null if macro replacement
			// itself threw.
			logger.info("\nNotifier Contact: {}\nReplaced CommandLine: {}", aContactObject.getContactName(), exeCommand);
		}
	}


	// ------------------------------------------------------------------- //
	// Logging
	// ------------------------------------------------------------------- //

	private static void logNotifyErrorToSystemEvent(IMonitorItem item,
			IContactObject contactObject, IPluginState pluginState) {

		// isFailed is forced to true, so the message says " failed" even when pluginState is null
		// and no Result part can follow.
		String message = createSystemEventInfo(item, Arrays.asList(contactObject), pluginState, true);
		logSystmEvent(item, message, SeverityEnum.ERROR);
	}

	private static void logNotifyInfoToSystemEvent(IMonitorItem item,
			 List<IContactObject> contactList) {

		// With a null plugin state the overload sets isFailed to false, so the batch message has
		// neither " failed" nor a Result part.
		String message =  createSystemEventInfo(item, contactList, null);
		logSystmEvent(item, message,SeverityEnum.INFO);

	}

	/**
	 * Argument 0 is the quoted name list and argument 1 is either the " failed" suffix or the item
	 * type. Argument 2 is the state info. The recovered and problem patterns receive the names as
	 * argument 0 but place only arguments 1 and 2.
	 */
	private static String Notify_Contacts_Template = "Notify contacts {0}{1}. ";
	private static String Notify_Contact_Template = "Notify contact {0}{1}. ";
	private static String Notify_RECOVERED_Template = "Event : {1} is recovered.";
	private static String Notify_PROBLEM_Template = "Event : {1} has problem, message={2}";
	private static String Notify_ERROR_Template = " Result : {0}";

	private static String createSystemEventInfo(IMonitorItem item,
			List<IContactObject> contactList, IPluginState pluginState) {
		return createSystemEventInfo(item, contactList, pluginState, pluginState != null);
	}

	/**
	 * Example: two contacts named ops and dba, not failed, a service in state 2 with info disk
	 * full gives "Notify contacts 'ops','dba'. Event : service has problem, message=disk full".
	 */
	private static String createSystemEventInfo(IMonitorItem item,
			List<IContactObject> contactList, IPluginState pluginState, boolean isFailed) {
		// An empty list returns an empty message, and that empty string is still stored by
		// logSystmEvent.
		if(contactList.isEmpty()){
			return "";
		}
		StringBuffer nameList = new  StringBuffer();
		for(IContactObject contact :  contactList){
			nameList.append("'" + contact.getName1() + "',");
		}
		// Drops the trailing comma; the list is non-empty here, so at least one comma was
		// appended.
		nameList.deleteCharAt(nameList.length()-1);

		String itemTypeName = getMonitorItemTypeName(item);
		String stateInfo = item.getCurrentState().getStateInfo();
		String info = "",
				failed = isFailed? " failed": "";
		if(contactList.size() == 1){
 			info = MessageFormat.format(Notify_Contact_Template, nameList, failed);
		}
		else
		{
 			info = MessageFormat.format(Notify_Contacts_Template, nameList, failed);
		}
		// Codes 0 to 3 add the recovered or problem sentence; any other code leaves only the
		// contact sentence.
		switch (item.getCurrentState().getStateCode()) {
			case 0: // OK
				info += MessageFormat.format(Notify_RECOVERED_Template, nameList.toString(), itemTypeName);
                break;
            case 1: // warning
            case 2: // critical
            case 3: // unknown
            	info += MessageFormat.format(Notify_PROBLEM_Template, nameList.toString(), itemTypeName, stateInfo);
                break;
        }

		if(pluginState != null){
			// Only the summary's first line is kept, so multi-line plugin output adds one line to
			// the event.
			info += MessageFormat.format(Notify_ERROR_Template, pluginState.getSummary().split("\n")[0]);
		}
		return info;
	}

	/**
	 * Any item that is neither a host nor a service item yields an empty type name in the event
	 * text.
	 */
	private static String getMonitorItemTypeName(IMonitorItem item) {
		if(item instanceof IHostItem){
			return "host";
		}
		else if(item instanceof IServiceItem){
			return "service";
		}
		else{
			return "";
		}
	}

	private static void logSystmEvent(IMonitorItem item, String message, SeverityEnum serverity){
		// State code 0 records a recovery-sent event and every other code a problem-sent event;
		// the severity passed in is stored as is.
		int event = item.getCurrentState().getStateCode() == 0 ?
                    SystemEventEnum.SSM_SERVER_NOTIFICATION_RECOVERY_SENT.getValue():
                    SystemEventEnum.SSM_SERVER_NOTIFICATION_PROBLEM_SENT.getValue();
		// The event is keyed by the item's object id and its instance id and stamped with the
		// current time.
		mDao.insertSystemEvent(item.getObject().getId(),
				item.getObject().getInstance().getId(),
				event,
            new Date(),
            message,
    			serverity.getValue()
				);
	}
}
