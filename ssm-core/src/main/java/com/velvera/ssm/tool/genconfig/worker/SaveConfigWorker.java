/*
 * Persists a batch of discovered host entries through a saver from PersistenceFactory, as a
 * Runnable run for a ConfigGenerator. The saver is set up once, each JSON object entry is checked
 * for key, address and result array, then saved, and an OK or CRITICAL ExecResult goes to the
 * collector. The loop counts the generator down once per entry. The saver is torn down after the
 * loop. A shut-down pool or a failed setUp returns early without adding any results.
 */
package com.velvera.ssm.tool.genconfig.worker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.ConfigGenerator;
import com.velvera.ssm.tool.genconfig.DiscoveryConfiguration;
import com.velvera.ssm.tool.genconfig.DiscoveryContent;
import com.velvera.ssm.tool.genconfig.DiscoveryWorkerMgr;
import com.velvera.ssm.tool.genconfig.Host;
import com.velvera.ssm.tool.genconfig.HostGenOption;
import com.velvera.ssm.tool.genconfig.annotation.DiscoveryType;
import com.velvera.ssm.tool.genconfig.saver.IDiscoveryResultSaver;
import com.velvera.ssm.tool.genconfig.saver.PersistenceFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves a batch of host entries, one saver setUp/tearDown around the whole batch.
 */
public class SaveConfigWorker implements Runnable {
	private final static Logger logger = LoggerFactory.getLogger(SaveConfigWorker.class);

	/**
	 * The batch of host entries, each expected to be a JSON object. Its size also sets the log
	 * limit and the countdown on setUp failure.
	 */
	private final JsonArray mContent;
	private IExecResultCollector mCollector;
	private ExecutorService mThreadPool = null;
	private ConfigGenerator mGenerator = null;
	private DiscoveryWorkerMgr mMgr = null;
	private ConfigGenOption mGenCfgOption = null;

	private static final String NULL_HOST_KEY_MSG = "Host key must not be null.";
	private static final String NULL_HOST_ADDRESS_MSG = "Host address must not be null.";
	private static final String NULL_HOST_JSON_ARRAY_MSG = "Host JSON array must not be null.";

	/**
	 * Only the content is null-checked. The generator is dereferenced at once, so a null generator
	 * throws a NullPointerException here. The pool, manager and option are read from it at
	 * construction time.
	 */
	public SaveConfigWorker(final ConfigGenerator aGenerator, JsonArray aContent, IExecResultCollector aCollector) {
		Objects.requireNonNull(aContent, "Content must not be null");

		this.mGenerator = aGenerator;
		this.mContent = aContent;
		this.mCollector = aCollector;

		this.mThreadPool = mGenerator.getThreadPoolExecutor();
		this.mMgr = mGenerator.getDiscoveryWorkerMgr();
		this.mGenCfgOption = aGenerator.getOptionValue();

	}

	/**
	 * Saves generated artifacts on a per host basis.
	 */
	@Override
	public void run() {
		// The limit counts host entries, not characters.
		if (mContent.size() < 100) { // to avoid writing too much into the log file.
			logger.info("Enter to save configurations: {}", StringUtil.encodeConfigPassword(mContent.toString()));
		}

		// Returns before any saver is created, so no result is added for this batch.
		if (mThreadPool.isShutdown()) {
			mGenerator.countDown();
			return;
		}

		DiscoveryConfiguration dc = mMgr.getDiscoveryConfiguration();
		IDiscoveryResultSaver resultSaver = null;

		try {
			// The discovery configuration and the option together choose the saver implementation.
			resultSaver = PersistenceFactory.getDiscoveryResultSaver(dc, mGenCfgOption);
			resultSaver.setUp();
		} catch (Exception e) {
			logger.info("Fails to initialize DiscoveryResultSaver class, exception = {}.", e);
			// Counts down once per entry, as the loop would have, without adding an ExecResult for
			// any of them.
			for (int n = 0; n < mContent.size(); n++) {
				mGenerator.countDown();
			}
			return;
		}

		Iterator<JsonElement> i = mContent.iterator();
		JsonObject hostObject = null;
		String hostName = null;
		JsonArray jSONResult = null;
		String address = null;
		String displayname = null;
		int count = 0;
		logger.debug("Before for-loop saving hosts. DBCountDown = {}", mGenerator.getSaveToDBPair());

		while (i.hasNext()) {

			Date begin = new Date();
			// Built fresh per entry. It stays empty when an entry fails before its result array is
			// read, so a CRITICAL result may carry an empty map.
			Map<String, Object> hostJsonStringMap = new HashMap<String, Object>();

			try {
				logger.debug("count={}", count);
				// Incremented before parsing, so every ExecResult, failed or not, carries the
				// entry's 1-based position.
				count++;

				// Gson throws IllegalStateException for a non-object element, which lands in the
				// catch as CRITICAL.
				hostObject = i.next().getAsJsonObject();
				// A missing key, address or result array throws here. The entry is recorded as
				// CRITICAL and the loop moves on.
				hostName = Objects.requireNonNull(DiscoveryContent.getHostKey(hostObject), NULL_HOST_KEY_MSG);
				address = Objects.requireNonNull(DiscoveryContent.getHostAddress(hostObject), NULL_HOST_ADDRESS_MSG);

				if (mGenCfgOption instanceof HostGenOption) {
					// For host options the address is shown when it differs from the key,
					// otherwise the key.
					displayname = hostName.equals(address) == true ? hostName : address;
				} else {
					displayname = hostName;
				}

				jSONResult = Objects.requireNonNull(DiscoveryContent.getHostJsonArray(hostObject),
						NULL_HOST_JSON_ARRAY_MSG);
				hostJsonStringMap.put("hostJsonString", jSONResult.toString());

				// saves into a database or file system.
				if (jSONResult.get(1).getAsJsonArray().size() != 0
						|| mGenCfgOption.getDiscovery().getClass().getAnnotation(DiscoveryType.class)
								.allowNoServices()) {
					// OK is reported only after save returns without throwing.
					saveSingleHost(resultSaver, hostName, address, jSONResult);

					mCollector.addResult(new ExecResult(count, ExitCodeEnum.OK,
							"Configurations of '" + displayname + "' have been successfully saved.", null,
							hostJsonStringMap));
					logger.info("Success to save configurations of '" + displayname + "'.");
				}

			} catch (Exception e) {
				e.printStackTrace();
				logger.error("Failed to save configurations of '" + displayname + "'.", e);
				mCollector.addResult(new ExecResult(count, ExitCodeEnum.CRITICAL,
						"Failed to save configurations of '" + displayname + "'.", e, hostJsonStringMap));

				try {
					// Called once for each failed entry, after its CRITICAL result is added.
					resultSaver.doActionOnError();
				} catch (Exception ex) {
					logger.info("Failed to handle error of DiscoveryResultSaver class, ex = {}.", ex);
				}
			} finally {
				// Counts down once per entry, whether it was saved, skipped or failed.
				mGenerator.countDown();

				Date end = new Date();
				logger.debug("Duration time ={}", DateUtil.duration(begin, end));
			}

		}

		try {
			// Runs once after every entry. If it throws, the closing log lines are skipped.
			resultSaver.tearDown();
		} catch (Exception e) {
			logger.info("Fails to release DiscoveryResultSaver class, exception = {}.", e);
			return;
		}

		logger.debug("After for-loop saving hosts. DBCountDown = {}", mGenerator.getSaveToDBPair());
		logger.info("Exit to save configurations.");
	}

	/**
	 * Wraps key and address in a Host and passes the result array unchanged. Any exception from
	 * the saver propagates to run's catch.
	 */
	private void saveSingleHost(IDiscoveryResultSaver aResultSaver, String aHostName, String aAddress,
			JsonArray aJsonResult) throws Exception {
		Host host = new Host(aHostName, aAddress);
		aResultSaver.save(host, aJsonResult);
		logger.debug("Save {} host successfully.", aHostName);
	}
}
