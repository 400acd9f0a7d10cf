/*
 * Checks and fills the $-delimited macros in a notification command line so it can be tried
 * against one contact. preCheck finds each macro token with a regex. It records tokens that belong
 * to the other notify type as not allowed, and tokens that parse to UnknownMacro as not supported,
 * in a PreCheckResult. replaceMarcos builds a substitution map and passes it to MacroReplacer. The
 * map holds the contact's own addresses and fixed sample host, service and system values, plus a
 * TEST_ placeholder for every remaining MacroEnum.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.MacroReplacer;
import com.velvera.ssm.common.enums.MacroEnum;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.plugin.HostStateEnum;
import com.velvera.ssm.server.web.enums.ServiceStatusEnum;
import com.velvera.ssm.tool.genconfig.ServiceEnum;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to parse command line macros and replace them
 *
 */
public class CustomScriptMacroUtil {

	public static Logger logger = LoggerFactory.getLogger(CustomScriptMacroUtil.class);

	/**
	 * Matches a "$", then one or more characters that are neither "$" nor whitespace, then "$";
	 * "$ABC$" is one token, while "$A B$" is not matched.
	 */
	private static final Pattern mPattern = Pattern.compile("[$][^$\\s]+[$]");

	// since we only test host and service, so here will ignore Host or Service NotificationConstant definition
	private static Set<MacroEnum> hostOnlyMarco = new HashSet<>(Arrays.asList(MacroEnum.HostState,
			MacroEnum.HostOutput, MacroEnum.HostPerfData, MacroEnum.HostStateType, MacroEnum.HostAttempt,
			MacroEnum.HostEnterpriseOid, MacroEnum.HostSpecificType));
	/**
	 * Service-only macros are rejected in a HOST test; hostOnlyMarco plays the same role for a
	 * SERVICE test.
	 */
	private static Set<MacroEnum> serviceOnlyMarco = new HashSet<>(Arrays.asList(MacroEnum.ServiceDesc,
			MacroEnum.ServiceState, MacroEnum.ServiceOutput, MacroEnum.ServiceObjectId, MacroEnum.ServicePerfData,
			MacroEnum.ServiceStateType, MacroEnum.ServiceAttempt, MacroEnum.ServiceEnterpriseOid,
			MacroEnum.ServiceSpecificType));
	private static Set<MacroEnum> commonMarco = new HashSet<>(Arrays.asList(MacroEnum.ContactEmail,
			MacroEnum.ContactAddress1, MacroEnum.ContactAddress2, MacroEnum.ContactAddress3, MacroEnum.ContactAddress4,
			MacroEnum.ContactAddress5, MacroEnum.ContactAddress6, MacroEnum.ContactPager, MacroEnum.HostName,
			MacroEnum.HostAlias, MacroEnum.HostAddress, MacroEnum.NotificationType, MacroEnum.NotificationHost,
			MacroEnum.LongDatetime, MacroEnum.HostLocation, MacroEnum.HostNotes, MacroEnum.SysSerial,
			MacroEnum.SysModel, MacroEnum.BmcVer, MacroEnum.BiosVer));

	/**
	 * Logs the command before and after substitution; every MacroEnum has a map entry by the time
	 * MacroReplacer runs.
	 */
	public static String replaceMarcos(String command, ContactBean contact,
			AbstractNotifyTesterPanel.NotifyType aNotifyType) {
		logger.debug("Original Command : {}", command);
		String result = MacroReplacer.of().addEnumMap(getMap(contact, aNotifyType)).replace(command);
		logger.debug("Replace Command : {}", result);
		return result;
	}

	/**
	 * Check marco in command line
	 * 
	 * @param command
	 * @param aNotifyType
	 * @return PreCheckResult
	 */
	public static PreCheckResult preCheck(String command, AbstractNotifyTesterPanel.NotifyType aNotifyType) {
		// Each token is tested in order: service-only in a HOST test, then host-only in a SERVICE
		// test, then unknown. The continue statements put a token into at most one set, and a
		// valid macro adds nothing. Because both sets are LinkedHashSets, repeated tokens appear
		// once, in order of first appearance. Example: a token parsing to ServiceDesc in a HOST
		// test is listed as not allowed.
		Matcher m = mPattern.matcher(command);
		PreCheckResult result = new PreCheckResult();
		while (m.find()) {
			String macroDef = m.group();
			MacroEnum val = MacroEnum.parseString(macroDef);
			if (aNotifyType == AbstractNotifyTesterPanel.NotifyType.HOST && serviceOnlyMarco.contains(val)) {
				result.addNotAllowedMarco(macroDef);
				continue;
			}

			if (aNotifyType == AbstractNotifyTesterPanel.NotifyType.SERVICE && hostOnlyMarco.contains(val)) {
				result.addNotAllowedMarco(macroDef);
				continue;
			}

			if (val.equals(MacroEnum.UnknownMacro)) {
				result.addNotSupportedMarco(macroDef);
				continue;
			}
		}
		return result;
	}

	/**
	 * Null contact fields are mapped to "" so a macro is never replaced with the text of a null.
	 */
	private static Map<Enum<?>, String> getMap(ContactBean contact, AbstractNotifyTesterPanel.NotifyType aNotifyType) {
		Map<Enum<?>, String> map = new HashMap<>();
		map.put(MacroEnum.ContactEmail, contact.getEmailAddress() == null ? "" : contact.getEmailAddress());
		map.put(MacroEnum.ContactAddress1, contact.getAddress(1) == null ? "" : contact.getAddress(1));
		map.put(MacroEnum.ContactAddress2, contact.getAddress(2) == null ? "" : contact.getAddress(2));
		map.put(MacroEnum.ContactAddress3, contact.getAddress(3) == null ? "" : contact.getAddress(3));
		map.put(MacroEnum.ContactAddress4, contact.getAddress(4) == null ? "" : contact.getAddress(4));
		map.put(MacroEnum.ContactAddress5, contact.getAddress(5) == null ? "" : contact.getAddress(5));
		map.put(MacroEnum.ContactAddress6, contact.getAddress(6) == null ? "" : contact.getAddress(6));
		map.put(MacroEnum.ContactPager, contact.getPagerAddress() == null ? "" : contact.getPagerAddress());

		// The fixed sample host values are used for both notify types.
		map.put(MacroEnum.HostName, "TESTHOST");
		map.put(MacroEnum.HostAlias, "TESTHOSTALIAS");
		map.put(MacroEnum.HostAddress, "192.168.1.1");
		map.put(MacroEnum.HostLocation, "TEST_HOST_LOCATION");
		map.put(MacroEnum.HostNotes, "TEST_HOST_NOTES");
		// Only a HOST test gets sample host state and output, and only a SERVICE test gets service
		// description, state and output. Macros left unset here, such as HostPerfData, receive the
		// TEST_ placeholder below.
		if (aNotifyType == AbstractNotifyTesterPanel.NotifyType.HOST) {
			map.put(MacroEnum.HostState, HostStateEnum.DOWN.getFullName());
			map.put(MacroEnum.HostOutput, "Ping request could not find host TESTHOST. Please check the name and try again. ");
		}

		if (aNotifyType == AbstractNotifyTesterPanel.NotifyType.SERVICE) {
			map.put(MacroEnum.ServiceDesc, ServiceEnum.IPMI_SEL_HEALTH.getDisplayName());
			map.put(MacroEnum.ServiceState, ServiceStatusEnum.CRITICAL.name());
			map.put(MacroEnum.ServiceOutput, "Did not reply to IPMI requests!");
		}

		map.put(MacroEnum.SysSerial, "TEST SN");
		map.put(MacroEnum.SysModel, "TEST MODEL");
		map.put(MacroEnum.BmcVer, "TEST BMC VER 1.1");
		map.put(MacroEnum.BiosVer, "TEST BIOS VER 1.2");

		map.put(MacroEnum.NotificationType, "PROBLEM");
		map.put(MacroEnum.NotificationHost, ServerAddressUtil.fetchAddress());
		// A new formatter is built on each call and stamps the current time with hundredths of a
		// second.
		map.put(MacroEnum.LongDatetime, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SS").format(new Date()));

		// This runs after all fixed entries, so it fills only macros still missing and overwrites
		// nothing. Each gets "TEST_" plus the text between the first and last "$" of its name, so
		// a name "$ABC$" becomes "TEST_ABC".
		List<MacroEnum> notSupportedMacrosInUtil = Arrays.asList(MacroEnum.values()).stream().filter(m -> !map.containsKey(m))
				.collect(Collectors.toList());
		notSupportedMacrosInUtil.stream().forEach(m -> {
			String macroName = m.getName();
			int beginIndex = macroName.indexOf("$") + 1;
			int endIndex = macroName.lastIndexOf("$");
			String replaceName = "TEST_" + macroName.substring(beginIndex, endIndex);
			map.put(m, replaceName);
		});
		return map;
	}

	/**
	 * Both sets are created lazily on the first add. The has methods return false while a set is
	 * null or empty. The get methods join entries with commas in insertion order, or return ""
	 * when there are none.
	 */
	static class PreCheckResult {
		private Set<String> notSupportedSet = null;
		private Set<String> notAllowedSet = null;

		public PreCheckResult() {
		}

		public boolean hasNotAllowed() {
			if (notAllowedSet != null && !notAllowedSet.isEmpty()) {
				return true;
			}
			return false;
		}

		public boolean hasNotSupported() {
			if (notSupportedSet != null && !notSupportedSet.isEmpty()) {
				return true;
			}
			return false;
		}

		public String getNotSupportedMarcos() {
			if (hasNotSupported()) {
				return String.join(",", notSupportedSet);
			}
			return "";
		}

		public void addNotSupportedMarco(String notSupportedMarco) {
			if (notSupportedSet == null) {
				notSupportedSet = new LinkedHashSet<>();
			}
			notSupportedSet.add(notSupportedMarco);
		}

		public String getNotAllowedMarcos() {
			if (hasNotAllowed()) {
				return String.join(",", notAllowedSet);
			}
			return "";
		}

		public void addNotAllowedMarco(String notAllowedMarco) {
			if (notAllowedSet == null) {
				notAllowedSet = new LinkedHashSet<>();
			}
			notAllowedSet.add(notAllowedMarco);
		}
	}

}
