/*
 * Runs one discovery check against a single host on a pool thread and turns the plug-in result
 * into either a stored JSON artifact or an error entry on the manager. run() asks the IDiscovery
 * for an IPluginState, and processResult then branches on the exit code. On OK it parses the
 * summary as a JSON array, refines it and hands it to the subclass's storeJsonArray. Any other
 * exit code records a trimmed error message instead. Settings, discovery and pool all come from
 * the shared DiscoveryWorkerMgr, and every run ends with exactly one countDown on it, whichever
 * path it takes.
 */
package com.velvera.ssm.tool.genconfig.worker;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.ConfigJsonParser;
import com.velvera.ssm.tool.genconfig.DiscoveryConfiguration;
import com.velvera.ssm.tool.genconfig.DiscoveryWorkerMgr;
import com.velvera.ssm.tool.genconfig.Host;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.util.JsonResultUtil;
import com.velvera.ssm.tool.genconfig.util.TypeUtil;

import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DiscoveryWorker implements Runnable {
	private static final Logger logger = LoggerFactory.getLogger(DiscoveryWorker.class);
	protected ThreadPoolExecutor mThreadPool = null;
	protected DiscoveryWorkerMgr mMgr = null;
	protected ConfigGenOption mGenCfgOption = null;
	protected DiscoveryConfiguration mDiscConf = null;
	protected IDiscovery mDiscovery = null;
	protected Host mHost = null;

	/**
	 * Copies the option, configuration and pool out of the manager once, so the manager must
	 * already hold them when a worker is built; the discovery comes from the option, not from the
	 * manager.
	 */
	DiscoveryWorker(DiscoveryWorkerMgr aMgr, Host aHost) {
		this.mMgr = aMgr;
		this.mHost = aHost;

		this.mGenCfgOption = mMgr.getConfigGenOption();
		this.mDiscConf = mMgr.getDiscoveryConfiguration();
		this.mThreadPool = mMgr.getThreadPoolExecutor();
		this.mDiscovery = mGenCfgOption.getDiscovery();
	}

	@Override
	public void run() {
		logger.info("Checking host: {} ...", mHost);

		// A worker that starts after the pool has shut down skips discovery but still counts down,
		// because the manager must be told once per run on every path.
		if (mThreadPool.isShutdown()) {
			mMgr.countDown();
			return;
		}

		try {
			IPluginState pluginState = mDiscovery.getDiscoveryResult(mGenCfgOption, mDiscConf, mHost);
			if (null != pluginState) {
				String summary = StringUtil.encodeConfigPassword(pluginState.getSummary());
				logger.info("{} , exitcode = {}, msg = {}", mHost, pluginState.getExitCode(), summary);
				processResult(pluginState);
			}
		} catch (Throwable e) {
			logger.warn("check {} fail: {}", mHost, e.getMessage());
			print("Fails to generate " + mHost + " file. exception = " + e.getMessage());
		} finally {
			mMgr.countDown();
		}
	}

	private void processResult(IPluginState aPluginState) {

		if (ExitCodeEnum.OK == aPluginState.getExitCode()) {
			String msg = "Find " + TypeUtil.getDiscoveryName(mDiscovery) + " on " + mHost + " machine.";

			logger.debug(msg);
			print(msg);

			// replaces user key by real host name.
			mHost = mHost.resolveHost(mGenCfgOption);

			generateArtifact(aPluginState.getSummary());
		} else {
			// not found
			String msg = "Cannot find " + TypeUtil.getDiscoveryName(mDiscovery) + " on " + mHost + " machine.";

			logger.debug(msg);
			print(msg);

			// replaces user key by real host name.
			mHost = mHost.resolveHost(mGenCfgOption);

			String summary = handleSummaryMsg(aPluginState);
			generateErrArtifact(summary);
		}
	}

	/**
	 * Reduces a failure summary to the text after its last "Exception:" marker, e.g.
	 * "java.io.IOException: timed out" splits into "java.io.IO" and " timed out" and yields "timed
	 * out"; a null summary gives an empty string.
	 */
	private String handleSummaryMsg(IPluginState aPluginState) {

		String summary = aPluginState.getSummary();
		if (summary == null) {
			return "";
		}

		if (summary.contains("Exception:") == false) {
			return summary;
		}

		String[] summarySplit = summary.split("Exception:");
		return summarySplit[summarySplit.length - 1].trim();
	}

	/**
	 * Prints the message to standard output ONLY if not running in silent mode
	 * 
	 */
	protected void print(String aMessage) {
		if (!mGenCfgOption.isSilent()) {
			System.out.println(aMessage);
		}
	}

	/**
	 * Saves JSON content ONLY if return code of the SoftwareDiscovery plug-in is
	 * OK.
	 * 
	 */
	private void generateArtifact(String aJsonArrayContent) {
		// Converts return result to JsonArray object.
		JsonArray internetJsonArray = new JsonParser().parse(aJsonArrayContent).getAsJsonArray();
		if (null == internetJsonArray) {
			throw new UnhandledException("Unable to parse return result.");
		}

		// The refined array is what gets stored, while the host info string and the service count
		// below are taken from the unrefined parsed array.
		JsonArray aRefinedJsonArray = ConfigJsonParser.saveAsRefinedJsonArray(mHost, mDiscConf, mGenCfgOption,
				internetJsonArray);
		logger.debug("aRefinedJsonArray content={}", aRefinedJsonArray);

		String hostInfoStr = ConfigJsonParser.getSilentModeOutput(mHost, internetJsonArray);
		// Gets the service number from the return result.
		int foundServiceSize = JsonResultUtil.getServiceJsonArray(internetJsonArray).size();

		logger.debug("return json array={}", aRefinedJsonArray);

		if (null != aRefinedJsonArray) {
			storeJsonArray(aRefinedJsonArray, mDiscConf, mGenCfgOption, hostInfoStr, foundServiceSize);
		}

	}

	private void generateErrArtifact(String aErrMsg) {
		mMgr.putJsonErrResult(mHost, aErrMsg);
	}

	protected abstract void storeJsonArray(JsonArray aJsonArray, DiscoveryConfiguration aDiscConf,
			ConfigGenOption aGenCfgOption, String aOutput, int aFoundServiceSize);
}
