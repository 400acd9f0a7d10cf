/*
 * Changes an IPMI user's password through IpmiUtil, then saves the account and password into a
 * properties file and runs the agent_web_reset_ipmi plug-in. execute checks the -a and -c values
 * and calls store. store does the password change and the file write. It first loads the existing
 * file through createProperties, so the other keys in it survive the rewrite. The file path is a
 * static field shared by every instance and changed with setPropertiesFilePath.
 */
package com.velvera.ssm.agent.plugin.ipmi;

import com.velvera.ssm.agent.AdminUtil;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPMIPlugin implements IPlugin {
	private static Logger logger = LoggerFactory.getLogger(IPMIPlugin.class);
	private static String TMHEALTH_PROP = "config/tmhealth.properties";
	/**
	 * Context from the most recent execute call. store reuses it to run the reset plug-in, so
	 * store depends on execute having set it first.
	 */
	private IPluginExecutionContext mPEC = null;

	@Override
	public void dispose() {
	}

	@Override
	public IPluginState execute(IPluginExecutionContext context) {
		mPEC = context;
		String accountName = context.getCommandLine().getOptionValue("a");
		String password = context.getCommandLine().getOptionValue("c");
		// -a <AccountName> and -c <Password> are Mandatory. Return with error msg
		// in case of they are missed.
		if (accountName == null || "$ARG1$".equals(accountName)) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing options : -a");
		} else if (password == null || "$ARG2$".equals(password)) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing options : -c ");
		}

		if (store(accountName, password)) {
			return new PluginStateImpl(ExitCodeEnum.OK, "Password updated successfully.");
		}

		return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Password updated failed.");
	}

	@Override
	public List<JSONArray> getConfigArray(String hostname) {
		return null;
	}

	@Override
	public Options getOptions() {
		Options result = new Options();
		// -c carries the new password itself, not a flag, so both options take an argument.
		Option opts = new Option("c", "changepassword", true, "Change Password");
		Option act = new Option("a", "account", true, "Account");
		result.addOption(opts);
		result.addOption(act);

		return result;
	}

	@Override
	public void preload(IPluginExecutionContext context) {
	}

	private boolean store(String accountName, String password) {
		boolean result = false;
		// This load happens outside the try, so a missing or unreadable file leaves execute as a
		// RuntimeException rather than a false result.
		Properties props = createProperties(TMHEALTH_PROP);
		FileOutputStream fos = null;
		try {
			// The file is written only after the device accepts the new password. Any other exit
			// code leaves the file untouched and returns false.
			if (IpmiUtil.setUserPassword(accountName, password).getExitCode().equals(ExitCodeEnum.OK)) {
				props.put("ipmi.username", accountName);
				props.put("ipmi.password", password);
				fos = new FileOutputStream(TMHEALTH_PROP);
				props.store(fos, null);
				IPluginState status = AdminUtil.executePlugin(mPEC, "agent_web_reset_ipmi",
						new String[] { "agent_web_reset_ipmi" });
				logger.debug("status.getSummary = {}", status.getSummary());
				logger.debug("status.getExitCode = {}", status.getExitCode());
				// A failed reset is only logged. The method still reports success because the
				// password and the file were already updated.
				if (status.getExitCode() != ExitCodeEnum.OK) {
					logger.warn("Fails to reset IPMI user/password for health2 plug-in.");
				}
				result = true;
			}
		} catch (Exception e) {
			logger.error("Store IPMI password fail.", e);
		} finally {
			// Runs whether or not anything above threw. fos is still null here when the password
			// change was rejected.
			Cleaner.close(fos);
		}

		return result;
	}

	private Properties createProperties(String path) {
		Properties props = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			props.load(fis);
		} catch (FileNotFoundException e) {
			logger.error("File not fount:", e);
			throw new RuntimeException(e);
		} catch (IOException e) {
			logger.error("IO exception:", e);
			throw new RuntimeException(e);
		} finally {
			Cleaner.close(fis);
		}
		return props;
	}

	public static void setPropertiesFilePath(String path) {
		TMHEALTH_PROP = path;
	}
}
