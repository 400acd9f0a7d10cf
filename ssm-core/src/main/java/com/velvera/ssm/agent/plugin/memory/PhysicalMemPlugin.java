/*
 * Reports memory health by comparing the installed DIMM count with an expected number and by
 * checking CECC (key m) and UECC (key M) events against thresholds parsed from a condition string.
 * execute checks the options, then hands the condition string and the expected count to
 * checkMemoryError. checkMemoryError builds one message buffer through its helpers and derives the
 * exit code from phrases in that text. getConfigArray emits a service definition only off Windows
 * and on a board whose manufacturer matches a fixed name; that match result is cached in a static
 * field.
 */
package com.velvera.ssm.agent.plugin.memory;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.dao.memory.internal.MemECCBean;
import com.velvera.ssm.dao.memory.internal.MemoryInfoProvider;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhysicalMemPlugin implements IPlugin {
	private static Logger logger = LoggerFactory.getLogger(PhysicalMemPlugin.class);
	/**
	 * Null until first needed, then holds whether the baseboard manufacturer matched. It is
	 * static, so every instance shares it.
	 */
	private static Boolean mIsSMCMB = null;
	private MemoryInfoProvider mMemoryInfoProvider = null;

	public PhysicalMemPlugin() {
		mMemoryInfoProvider = new MemoryInfoProvider();
	}

	/**
	 * Replaces the provider that the constructor created, which changes where DIMM counts, sizes
	 * and ECC results come from.
	 */
	public void setMemoryInfoProvider(MemoryInfoProvider memoryInfoProvider) {
		mMemoryInfoProvider = memoryInfoProvider;
	}

	@Override
	public void preload(IPluginExecutionContext pec) {
	}

	@Override
	public IPluginState execute(IPluginExecutionContext pec) {
		if (PlatformUtil.isWindows()) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Not support memory check on Windows."); //$NON-NLS-1$
		}

		CommandLine cmdLine = pec.getCommandLine();

		if (cmdLine.hasOption("r")) {
			return new PluginStateImpl(ExitCodeEnum.WARNING, "Not Support!");
		}

		// Same default as the check command built in getConfigArray. A blank -c value keeps this
		// default.
		String conditionStr = "m1d1,M1d0"; // Default condition
		if (cmdLine.hasOption("c") && !cmdLine.getOptionValue("c").trim().isEmpty()) {
			conditionStr = cmdLine.getOptionValue("c").trim();
		}

		// Args format check.
		if (!Pattern.matches("(([MmPpd]\\d+[msMdhy]\\d+)+,?)*", conditionStr)) {

			if (!conditionStr.equals("-1")) {
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Error, insufficient arguments.\n");
			}
		}

		// -1 means no expected count. Any negative -nm value also skips the DIMM check, because
		// checkMemoryError tests for dimmNumber >= 0.
		int dimmNumber = -1;
		if (cmdLine.hasOption("nm")) {
			try {
				dimmNumber = Integer.parseInt(cmdLine.getOptionValue("nm"));
			} catch (NumberFormatException e) {
				logger.warn(e.getMessage());
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Error, invalid DIMM number.\n");
			}
		}

		IPluginState status = checkMemoryError(conditionStr, dimmNumber);
		logger.warn("Return ExitCode={}", status.getExitCode().getValue());
		return status;
	}

	/**
	 * check memory error
	 *
	 * @param conditionStr
	 *            : checks condition string
	 * @param dimmNumber
	 *            : ex.8
	 * @return ExitCode status
	 */
	private IPluginState checkMemoryError(String conditionStr, int dimmNumber) {

		Map<String, BiosLogCondition> condMap = BiosLogUtil.createBiosLogConditionMap(conditionStr);
		StringBuffer msgBuf = new StringBuffer();

		// check DIMM number
		if (dimmNumber >= 0) {
			checkDimmNumber(dimmNumber, msgBuf);
		}

		// When the count mismatched, the summary is left out and the mismatch text stands alone
		// ahead of the ECC parts.
		if (!msgBuf.toString().contains("DIMM number is incorrect")) {
			msgBuf.append(mMemoryInfoProvider.getRamNumber()).append(" DIMM(s)").append(", ")
					.append(mMemoryInfoProvider.getMemTotalSize()).append(" GB RAM; ");
		}

		// ex. m2d4
		if (condMap.containsKey("m")) {
			// The CECC segment follows the summary directly, and the summary's trailing "; "
			// separates them.
			checkSingleEcc(condMap, msgBuf);
		}

		// ex. M2d2
		if (condMap.containsKey("M")) {
			checkMutilEcc(condMap, msgBuf);
		}

		String resultMsg = msgBuf.toString();
		ExitCodeEnum statusCode = ExitCodeEnum.OK;

		// The exit code is read back from the text. getErrorMessage writes "error" only when some
		// DIMM failed. For example, "8 DIMM(s), 64 GB RAM; CECC OK, threshold: ..." stays OK and
		// gets the "Memory is OK; " prefix.
		if (resultMsg.contains("UECC error") || resultMsg.contains("CECC error")
				|| resultMsg.contains("DIMM number is incorrect")) {
			statusCode = ExitCodeEnum.CRITICAL;
		} else {
			msgBuf.insert(0, "Memory is OK; ");

		}
		return new PluginStateImpl(statusCode, msgBuf.toString());
	}

	private void checkDimmNumber(int dimm, StringBuffer msgBuf) {
		if (dimm != mMemoryInfoProvider.getRamNumber()) {
			msgBuf.append("DIMM number is incorrect, expect:").append(dimm).append(", actual:")
					.append(mMemoryInfoProvider.getRamNumber()).append("; ");
		}
	}

	private void checkSingleEcc(Map<String, BiosLogCondition> condMap, StringBuffer msgBuf) {
		List<MemECCBean> checkResult = mMemoryInfoProvider.getMemCECCCheckResult(condMap);
		msgBuf.append(getErrorMessage("CECC", condMap.get("m"), checkResult));
	}

	/**
	 * Builds one category's segment: a header with the threshold, then "locator: n time(s) in
	 * duration" for each bean whose state is not OK. If no bean failed, including an empty list,
	 * the text becomes "<category> OK, threshold: ...". For example, failNum 1 with two failing
	 * DIMMs gives "CECC error, threshold: 1 time(s) in D, A1: 3 time(s) in D, B2: 1 time(s) in D".
	 */
	private String getErrorMessage(String category, BiosLogCondition cond, List<MemECCBean> checkResult) {
		String durationStr = DateUtil.getDurationString(cond.dateLimitStr);
		String thresholdStr = "threshold: " + cond.failNum + " time(s)" + " in " + durationStr;
		boolean allIsSuccess = true;
		StringBuffer msgBuf = new StringBuffer();
		msgBuf.append(category).append(" error, ").append(thresholdStr).append(", ");

		// Length just after the header. Comparing against it adds ", " before every failed DIMM
		// except the first.
		int initPos = msgBuf.length();
		for (MemECCBean bean : checkResult) {
			if (bean.getState() != ExitCodeEnum.OK.getValue()) {
				allIsSuccess = false;
				String dimm = bean.getLocator();
				// Beans flagged unknown are reported under this fixed label instead of their
				// locator.
				if (bean.isUnknown()) {
					dimm = "DIMM unknown";
				}

				int count = bean.getFailCount();

				if (!(msgBuf.length() == initPos)) {
					msgBuf.append(", ");
				}
				msgBuf.append(dimm).append(": ").append(count).append(" time(s)").append(" in ");
				msgBuf.append(durationStr);
			}
		}

		if (allIsSuccess) {
			msgBuf = new StringBuffer();
			msgBuf.append(category).append(" OK").append(", ").append(thresholdStr);
		}

		return msgBuf.toString();
	}

	private void checkMutilEcc(Map<String, BiosLogCondition> condMap, StringBuffer msgBuf) {
		List<MemECCBean> checkResult = mMemoryInfoProvider.getMemUECCCheckResult(condMap);
		BiosLogCondition cond = condMap.get("M");
		// msgBuf already holds the summary or the mismatch text at this point, so "; " goes before
		// the UECC segment, and the segment ends with a period.
		if (msgBuf.length() > 0) {
			msgBuf.append("; ");
		}
		msgBuf.append(getErrorMessage("UECC", cond, checkResult)).append(".");
	}

	@Override
	public Options getOptions() {
		Option optsCond = new Option("c", "condition", true,
				"Check Memory ECC condition. [log type][Date Limit][Fail Number],..."
						+ " \nExample: m2d4,M1h1. " + "\n  (log type: m=ECC,M=UECC)");

		// Whenever -r is present, execute returns WARNING "Not Support!" before any check other
		// than the Windows one.
		Option optsReset = new Option("r", "reset", false, "Reset ECC status.");

		Option optsNum = new Option("nm", "number", true, "Check DIMM number.");

		Options result = new Options();
		result.addOption(optsCond);
		result.addOption(optsReset);
		result.addOption(optsNum);

		return result;
	}

	/**
	 * Uses the first baseboard element from the system-info factory. With no element, or a null
	 * manufacturer, the flag is set false. The name comparison lower-cases the manufacturer first,
	 * so it ignores case.
	 */
	private static synchronized void checkManufacturer() {
		String manufacturer = "";
		IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.baseboard).getFirst();
		if (null != element) {
			Baseboard baseboard = (Baseboard) element;
			manufacturer = baseboard.getManufacturer();
		}
		logger.info("Motherboard manufacturer is {}", manufacturer);
		if (manufacturer != null && manufacturer.toLowerCase().equals("velvera")) {
			mIsSMCMB = true;
		} else {
			mIsSMCMB = false;
		}

	}

	/**
	 * Computes the flag on first use and returns the cached value afterwards. Unboxing is safe
	 * because checkManufacturer always assigns true or false.
	 */
	private static boolean isSupportMotherboard() {
		if (mIsSMCMB == null) {
			checkManufacturer();
		}
		return mIsSMCMB;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<JSONArray> getConfigArray(String hostName) {
		List<JSONArray> result = new ArrayList<JSONArray>();
		if (!PlatformUtil.isWindows() && isSupportMotherboard()) {
			JSONArray conf = new JSONArray();
			JSONObject service = new JSONObject();
			service.put("use", "memory_health"); //$NON-NLS-1$
			service.put("service_description", "Memory health"); //$NON-NLS-1$
			service.put("check_command", "jcheck_memory_health!" + mMemoryInfoProvider.getRamNumber() + "!m1d1,M1d0"); //$NON-NLS-1$//$NON-NLS-2$
			conf.add(service);
			result.add(conf);
			return result;
		} else {
			return result;
		}
	}

	@Override
	public void dispose() {
	}

}
