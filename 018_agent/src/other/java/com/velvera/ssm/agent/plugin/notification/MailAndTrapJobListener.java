/*
 * Builds notification text for health items and for RAID adapters, virtual drives and physical
 * devices, then sends it by mail, SNMP v1 trap and system tray, each according to its own flag in
 * PollingInfo. Every title starts with Recovery when the exit code is OK and with Problem
 * otherwise. Mail titles also carry the host name, which the static initializer looks up once,
 * plus the local network IP. Trap and tray titles use the shorter form without the host. Mail and
 * trap failures are caught and logged, so one channel failing does not stop the channels after it.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;
import com.velvera.ssm.tool.sendmail.SendMail;
import com.velvera.ssm.tool.sendtrap.SendTrapFactory;
import com.velvera.ssm.tool.sendtrap.SsmTrap;
import com.velvera.ssm.tool.sendtray.SendTray;

import java.io.IOException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailAndTrapJobListener extends AbstractJobListener
{
	private static Logger logger = LoggerFactory.getLogger(MailAndTrapJobListener.class);

	/**
	 * Mail formats take the item name, the exit code, a timestamp and the host label; the trap
	 * formats below drop the host label.
	 */
	private static final String RECOVERY_MAIL_MSG_FORMAT = "Recovery: %s is %s at %s from %s";
	private static final String PROBLEM_MAIL_MSG_FORMAT  = "Problem: %s is %s at %s from %s";

	private static final String RECOVERY_TRAP_MSG_FORMAT = "Recovery: %s is %s at %s";
	private static final String PROBLEM_TRAP_MSG_FORMAT  = "Problem: %s is %s at %s";

	/**
	 * Host name followed by the local IP in parentheses; used only in mail titles.
	 */
	private static final String HOST_NAME_FORMAT  = "%s (%s)";
	
	/**
	 * Stays at this default when the lookup below fails or finds no computer-system element.
	 */
	private static String mHostName = "UnknownHost";

	/**
	 * Runs once, when the class loads; an Exception from the sysinfo lookup is logged at debug
	 * level only, so the class still loads and keeps the default name.
	 */
	static
	{
		try
		{
			IElement elem = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.computersystem).getFirst();
			if (null != elem)
			{
				// The cast assumes the first computersystem element is a ComputerSystem; a
				// ClassCastException would land in the catch below.
				mHostName = ((ComputerSystem) elem).getName();
			}

			logger.debug("host name : {}", mHostName);
		}
		catch (Exception ex)
		{
			logger.debug("Fails to use systeminfo for getting the hostname of computersystem.", ex);
		}
	}

	@Override
	protected String getPollingInfoKey()
	{
		return "notification_info_mail";
	}

	@Override
	protected boolean isLogging(PollingInfo info, IMonitorItem item)
	{
		// Both arguments must be non-null and at least one of mail, trap or tray must be enabled.
		return null != info && null != item && (info.isMail() || info.isTrap() || info.isTray());
	}
	
	@Override
	protected void writeToLog(PollingInfo info, ItemBean item)
	{
		// The three channels are checked one after another, so one item can go out by mail, trap
		// and tray in the same call; only mail uses the title with the host.
		if (info.isMail())
		{
			Pair<String, String> pair = getTitleAndBody(item, false);
			sendMail(info, pair.getFirst(), pair.getSecond(), item.getName());
		}
		
		if (info.isTrap())
		{
			Pair<String, String> pair = getTitleAndBody(item, true);
			sendSnmpTrap(info, pair.getFirst(), pair.getSecond(), item);
		}
		
		if (info.isTray())
		{
			Pair<String, String> pair = getTitleAndBody(item, true);
			sendSystemTray(info, pair.getFirst(), pair.getSecond(), item.getName());
		}
	}

	@Override
	protected void writeToRaidAdapterLog(PollingInfo info, AdapterBean adapter, String name)
	{
		// The battery backup status code is the exit code for all three channels, so it alone
		// chooses between Recovery and Problem.
		ExitCodeEnum ece = ExitCodeEnum.valueOf(adapter.getBbuStatus());

		if (info.isMail())
		{
			sendMail(info, getMessageTitle(name, ece, false), adapter.getBbuStatusInfoMsg(name), name);
		}
		
		if (info.isTrap())
		{
			sendRAIDSnmpTrap(info, getMessageTitle(name, ece, true), adapter.getBbuStatusInfoMsg(name), name, ece);
		}
		
		if (info.isTray())
		{
			sendSystemTray(info, getMessageTitle(name, ece, true), adapter.getBbuStatusInfoMsg(name), name);
		}
	}	
	
	@Override
	protected void writeToRaidVDLog(PollingInfo info, VirtualDriveBean vd, String name)
	{
		ExitCodeEnum ece = ExitCodeEnum.valueOf(vd.getStatus());
		String s = vd.getState();
		// Used only in the trap body; mail and tray bodies use the caller's name instead, e.g.
		// "name(level, size) is state" versus "Virtual Drive 3(level, size) is state".
		String vdName = StringUtil.apendStrings("Virtual Drive ", String.valueOf(vd.getVdId()));
	
		String msg = "%s is %s";

		if (info.isMail())
		{
			String body = String.format(msg, StringUtil.apendStrings(name, "(", vd.getRaidLevel(), ", ", vd.getVdSize(), ")"), s);
			sendMail(info, getMessageTitle(name, ece, false), body, name);
		}

		if (info.isTrap())
		{
			String body = String.format(msg, StringUtil.apendStrings(vdName, "(", vd.getRaidLevel(), ", ", vd.getVdSize(), ")"), s);
			sendRAIDSnmpTrap(info, getMessageTitle(name, ece, true), body, name, ece);
		}
		
		if (info.isTray())
		{
			String body = String.format(msg, StringUtil.apendStrings(name, "(", vd.getRaidLevel(), ", ", vd.getVdSize(), ")"), s);
			sendSystemTray(info, getMessageTitle(name, ece, true), body, name);
		}
	}

	@Override
	protected void writeToRaidPDLog(PollingInfo info, PhysicalDeviceBean pd, String name)
	{
		ExitCodeEnum ece = ExitCodeEnum.valueOf(pd.getStatus());
		String slotNumberName = String.valueOf(pd.getSlotNumber());
		// Trap-only label of the form "Slot 4(rawSize)", built from the slot number and raw size.
		String localizeSlotNumberName = StringUtil.apendStrings("Slot ", slotNumberName, "(", pd.getRawSize(), ")");

		if (info.isMail())
		{
			String title = getMessageTitle(name, ece, false);
			// Mail and tray bodies say "is OK" only for exit code OK; every other code reads
			// "needs attention".
			String state = ece == ExitCodeEnum.OK ? "is OK" : "needs attention";

			String msg =
			  "%s %s; Port Status is %s, Media Error is %s, Other Error is %s, Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s";
			msg =
			  String.format(msg, StringUtil.apendStrings(name, "(", pd.getRawSize(), ")"), state, pd.getPort0Status(), pd.getMediaErrorCount(), pd.getOtherErrorCount(),
			    pd.getPredictiveFailureCount(), pd.getLpfeSeqNumber(), pd.getFirmwareState());

			sendMail(info, title, msg, name);
		}
		
		if (info.isTrap())
		{
			String msg =
			  "%s: Port Status is %s, Media Error is %s, Other Error is %s, Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s";
			msg =
			  String.format(msg, localizeSlotNumberName, pd.getPort0Status(), pd.getMediaErrorCount(), pd.getOtherErrorCount(), pd.getPredictiveFailureCount(),
			    pd.getLpfeSeqNumber(), pd.getFirmwareState());

			sendRAIDSnmpTrap(info, getMessageTitle(name, ece, true), msg, name, ece);
		}

		if (info.isTray())
		{
			String title = getMessageTitle(name, ece, true);
			String state = ece == ExitCodeEnum.OK ? "is OK" : "needs attention";

			String msg =
					  "%s %s; Port Status is %s, Media Error is %s, Other Error is %s, Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s";
			msg =
					  String.format(msg, StringUtil.apendStrings(name, "(", pd.getRawSize(), ")"), state, pd.getPort0Status(), pd.getMediaErrorCount(), pd.getOtherErrorCount(),
					    pd.getPredictiveFailureCount(), pd.getLpfeSeqNumber(), pd.getFirmwareState());

			sendSystemTray(info, title, msg, name);
		}
	}

	private String getMessageTitle(String name, ExitCodeEnum ece, boolean isTrap)
	{
		// The timestamp is the current local time in yyyy-MM-dd HH:mm:ss form, taken at the moment
		// the title is built.
		String dateTime = DateUtil.toDateTimeString(new Date(), "yyyy-MM-dd HH:mm:ss");

		if (!isTrap)
		{
			// If the local IP lookup throws IOException, the IP part becomes "UnknownHost", giving
			// a label like "name (UnknownHost)".
			String hostIp = null;
			try
			{
				hostIp = NetUtils.getLocalNetworkIp();
			}
			catch (IOException e)
			{
				hostIp = "UnknownHost";
			}
			String hostName = String.format(HOST_NAME_FORMAT, mHostName, hostIp);
			// The exit code is formatted through its string form; e.g. name "Fan1" with a non-OK
			// code gives "Problem: Fan1 is <code> at <time> from <host> (<ip>)".
			return String.format(ece == ExitCodeEnum.OK ? RECOVERY_MAIL_MSG_FORMAT : PROBLEM_MAIL_MSG_FORMAT, name, ece, dateTime, hostName);
		}
		else
		{
			return String.format(ece == ExitCodeEnum.OK ? RECOVERY_TRAP_MSG_FORMAT : PROBLEM_TRAP_MSG_FORMAT, name, ece, dateTime);
		}
	}

	private Pair<String, String> getTitleAndBody(ItemBean item, boolean isTrap)
	{
		// The item's integer state is turned into an ExitCodeEnum, which picks the Recovery or
		// Problem title.
		int s = item.getState();
		String name = item.getName();
		StringBuilder msgBody = new StringBuilder();
		ExitCodeEnum ece = ExitCodeEnum.valueOf(s);
		String title = getMessageTitle(name, ece, isTrap);
		
		if (item.getSource()!=0) {
			String [] nameArray = name.split(" ");
			if (nameArray.length>1) {
				String deviceName=name.split(" ")[0];

			}
		}
		// The body comes entirely from HealthOutputFormatter, so it is identical for mail, trap
		// and tray; only the title differs.
		msgBody.append(HealthOutputFormatter.toNotifyMessageFormat(item));
		 
		return new Pair<String, String>(title, msgBody.toString());
	}

	/**
	 * This method will send mail with the infomation provided
	 * 
	 * @param info
	 * @param title
	 * @param message
	 * @param name
	 *          item name
	 */
	protected void sendMail(PollingInfo info, String title, String message, String name)
	{
		try
		{
			// Points the thread's context class loader at this plugin's loader before the mail
			// library runs, so classes it resolves through that loader come from the plugin.
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
			SendMail sendMail = new SendMail();
			sendMail.setSMTP(info.getSmtpHost());
			sendMail.setTo(info.getTo());
			sendMail.setFrom(info.getFrom());
			sendMail.setUserName(info.getUsername());
			sendMail.setPassword(info.getPassword());
			sendMail.setTitle(title);
			sendMail.setPort(info.getPort());
			sendMail.setEncryption(info.getEncryption());
			sendMail.setDestBodyType(info.getDestBodyType());
			sendMail.setBody(message);

			// The flag tells send whether to log in with the username and password; a non-OK
			// result is logged with its summary, and any Throwable is logged rather than rethrown.
			IPluginState pluginState = sendMail.send(info.isAuthentic());
			if (pluginState.getExitCode() != ExitCodeEnum.OK)
			{
				logger.error("Send Mail Failed:\n{}", pluginState.getSummary());
			}
			else
			{
				logger.info("Send Mail OK for " + name + "'s notification.");
			}
		}
		catch (Throwable t)
		{
			logger.error("Send Mail Failed.", t);
		}
	}

	protected void sendSnmpTrap(PollingInfo info, String title, String message, String name, SsmTrap trap)
	{
		try
		{
			String enterprise = trap.getEnterprise();
			String specificType = trap.getSpecificType();
			// Sent as a v1 trap to the configured receiver, with title and message joined by ". "
			// into one text.
			SendTrapFactory.sendV1TrapMessage(info.getTrapReceiver(), enterprise, specificType, title+". "+message);
			logger.debug("Send SNMP Trap: sensor={}, enterprise={}, specificCode={}", name, enterprise, specificType);
			logger.info("Send SNMP Trap OK for {}'s notification.", name);
		}
		catch (Throwable t)
		{
			logger.error("Send SNMP Trap Failed.", t);
		}
	}
	
	protected void sendSystemTray(PollingInfo info, String title, String message, String name)
	{
		// Unlike mail and trap, nothing here catches exceptions, so a tray failure reaches the
		// writeTo... caller; info is not used.
		SendTray.sendSystemTray(title, message, name);
	}
	
	public static void main(String[] args)
	{
		
		new MailAndTrapJobListener().sendSystemTray(null, null, "test\n test", null);
	}

	protected void sendRAIDSnmpTrap(PollingInfo info, String title, String message, String name, ExitCodeEnum ece)
	{
		// RAID traps take their trap type from the exit code alone; the health-item overload below
		// derives it from the item bean.
		Pair<String, String> raidTypeName = getRAIDTrapTypeNamePair(ece);
		sendSnmpTrap(info, title, message, name, getSsmTrap(raidTypeName));
	}

	protected void sendSnmpTrap(PollingInfo info, String title, String message, ItemBean bean)
	{
		Pair<String, String> typeName = getTrapTypeNamePair(bean);
		sendSnmpTrap(info, title, message, bean.getName(), getSsmTrap(typeName));
	}

	/**
	 *	format notification content from plan text to HTML
	 *	@plainText: content code be added tag
	 *	return HTML mail content 
	 */
	public String getFormattedMailContent(String plainText) 
	{
		// Null input gives an empty string; input without exactly two lines is returned unchanged.
		if (null==plainText) {
			return "";
		}
		String[] lines=plainText.split("\n");
		if (2 != lines.length) { // string not match target formatter
			return plainText;
		}
		// Line one holds the headers and line two the values, both split on single spaces and
		// paired by index; e.g. "Name State\nFan1 OK" gives two rows, bold "Name" with "Fan1" and
		// bold "State" with "OK".
		String[] headerArray = lines[0].split(" ");
		String[] valueArray = lines[1].split(" ");
		StringBuilder htmlContent=new StringBuilder();
		htmlContent.append("<table>");
		for (int i=0; (i < headerArray.length); i++) 
		{
			htmlContent.append("<tr>");
			htmlContent.append("<td>");
			htmlContent.append("<b>");
			htmlContent.append(headerArray[i]);
			htmlContent.append("</b>");
			htmlContent.append("</td>");
			htmlContent.append("<td align=\"right\">");
			htmlContent.append(valueArray[i]);
			htmlContent.append("</td>");
			htmlContent.append("</tr>");
		}
		htmlContent.append("</table>");
		return htmlContent.toString();
	}
}
