/*
 * Lists Linux services as rows of name, description, path and state. A static initializer reads
 * the OS type once, when the class loads. getRecords asks that type's service console for a
 * name-to-running map and stores it. It then passes the console's per-service listing to execute.
 * execute reads blocks of the form "start: name;desc", a path line, zero or more status lines and
 * "end". It resolves each state from the map first and from keywords second, then sorts the rows.
 */
package com.velvera.ssm.sysinfo.element.service.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.service.IServiceConsole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get Linux service information.
 *
 */
public class LinuxServiceInfo extends AbstractServiceInfo implements
		ICommandParser {

	/**
	 * Key under which the status map is registered with addContentProvider and read back with
	 * getContentProvider.
	 */
	private static final String SERVICE_STATUS = "ServiceStatus";
	private static Logger logger = LoggerFactory
			.getLogger(LinuxServiceInfo.class);
	/**
	 * Service name mapped to true when running. getServiceStatus checks this map before any
	 * keyword matching, and each getRecords call replaces it.
	 */
	private Map<String, Boolean> mStatusMap = new HashMap<String, Boolean>();
	/**
	 * Stays null when no os element exists, and getRecords then returns an empty result.
	 */
	private static OSTypeEnum mOsType = null;
	private static final String SRV_STATUS_RUNNING = "Running";
	private static final String SRV_STATUS_UNKNOWN = "Unknown";
	private static final String SRV_STATUS_STOPPED = "Stopped";
	

	static {
		IElement osElement = OSPlatform.getDefaultSysInfoFactory()
				.getObject(SysInfoNameEnum.os).getFirst();

		if (null != osElement) {
			mOsType = ((OperatingSystem) osElement).getType();
		}

	}

	public String[][] getRecords() {
		LinkedList<String[]> listResult = new LinkedList<String[]>();

		if (null == mOsType) {
			return returnResult(listResult);
		}

		IServiceConsole service = mOsType.getServiceConsole();

		// get the service status, like "service --status-all"
		Map<String, Boolean> contentProvider = service.createStatusMap(service
				.getServiceStatus());

		addContentProvider(SERVICE_STATUS, contentProvider);
		mStatusMap = (Map<String, Boolean>) getContentProvider(SERVICE_STATUS);

		return execute(service.getAllServices());
	}

	/**
	 * Example block: "start: sshd;OpenSSH daemon" gives name "sshd" (text after the first colon,
	 * before ";") and description "OpenSSH daemon". Without ";" the description is "". A block
	 * missing its path line or "end" makes nextToken throw NoSuchElementException.
	 */
	@Override
	public String[][] execute(String aCmdOutput) {
		List<String[]> objList = new ArrayList<String[]>();

		StringTokenizer st = new StringTokenizer(aCmdOutput, "\n");
		String serviceName = null;
		String serviceDesc = null;
		String servicePath = null;
		String serviceStatus = "";
		String lastservicestatus = "";

		String tmpService = null;
		String rawline = null;
		while (st.hasMoreTokens()) {
			rawline = st.nextToken().trim();

			String[] splitName = rawline.substring(rawline.indexOf(":") + 1)
					.split(";");
			serviceName = splitName[0].trim();

			serviceDesc = (splitName.length == 1) ? "" : splitName[1].trim();

			servicePath = st.nextToken().trim();

			rawline = st.nextToken().trim();

			// A path line followed directly by "end" means the status command printed nothing.
			if (rawline.equals("end")) {
				serviceStatus = SRV_STATUS_UNKNOWN;
			} else {

				StringBuilder sBuilder = new StringBuilder("");
				while (!rawline.equals("end")) {
					sBuilder.append(rawline).append("\n");
					rawline = st.nextToken().trim();
				}
				serviceStatus = getServiceStatus(serviceName,
						sBuilder.toString());
			}

			// "Name", "Description", "PathName", "State"
			combineResult(objList, new String[] { serviceName, serviceDesc,
					servicePath, serviceStatus });

		}

		// Rows are ordered by column 1, the description, lowercased with a fixed locale so the
		// order does not depend on the default locale.
		Collections.sort(objList, new Comparator<String[]>() {
			@Override
			public int compare(String[] aT, String[] aT1) {
				return aT[1].toLowerCase(Locale.ENGLISH).compareTo(
						aT1[1].toLowerCase(Locale.ENGLISH));
			}
		});

		logger.debug("{} service found.", objList.size());
		return returnResult(objList);
	}

	/**
	 * Keyword order matters. "usage" or "failed" gives Unknown before the stop checks. "not
	 * running" is tested before "running" because it contains it. For example, "sshd is stopped"
	 * matches "stop" and gives Stopped, and text with no keyword stays Unknown.
	 */
	private String getServiceStatus(String service, String servicestatus) {
		String realstatus = SRV_STATUS_UNKNOWN;
		if (mStatusMap.containsKey(service)) {
			return mStatusMap.get(service) ? SRV_STATUS_RUNNING
					: SRV_STATUS_STOPPED;
		}

		String lowerStatus = servicestatus.toLowerCase();
		if (lowerStatus.indexOf("usage") != -1
				|| lowerStatus.indexOf("failed") != -1) {
			realstatus = SRV_STATUS_UNKNOWN;
		} else if (lowerStatus.indexOf("not running") != -1
				|| lowerStatus.indexOf("unused") != -1
				|| lowerStatus.indexOf("stop") != -1
				|| lowerStatus.indexOf("not loaded") != -1
				|| lowerStatus.indexOf("not installed") != -1
				|| lowerStatus.indexOf("unrecognized service") != -1
				|| lowerStatus.indexOf("exited") != -1) {
			realstatus = SRV_STATUS_STOPPED;
		} else if (lowerStatus.indexOf("running") != -1) {
			realstatus = SRV_STATUS_RUNNING;
		}
		return realstatus;
	}

	@Override
	public String getCommand() {
		return "service --status-all";
	}

	@Override
	public String getDescription() {
		return "Service parser on Linux(RehHat and Suse) platform";
	}
}
