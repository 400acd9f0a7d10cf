/*
 * Runs one host discovery job as a callable task and saves the hosts it finds, reporting progress
 * as it goes. call() takes the shared lock, runDiscoverJob drives a ConfigGenerator over the
 * search range and returns a JSON array of discovered hosts, removeHostsExistInDB splits that
 * array into new hosts and hosts already stored, generateHost applies override values and saves
 * the new ones, runPostAction hands their object ids to the post action, and clearPolicy may start
 * clearing NM policy on their IPMI addresses. Progress is shared through percentage and mSummary:
 * discovery fills 0 to 50, saving fills 50 to 100, and setPluginState copies the summary into
 * mPluginState. The success, fail and exist lists are stored in the task manager's status, so
 * setTaskId and setTaskManager must be called before call() reaches putMetadata.
 */
package com.velvera.ssm.server.web.rest.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.util.DiscoveryUtil;
import com.velvera.ssm.server.web.wizard.BladeNodesResolver;
import com.velvera.ssm.server.web.wizard.host.ClearWorkerThreadPool;
import com.velvera.ssm.tasks.AbstractProgressResult;
import com.velvera.ssm.tasks.IStage;
import com.velvera.ssm.tasks.ITaskIdAware;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.ITaskManagerAward;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.ConfigGenerator;
import com.velvera.ssm.tool.genconfig.Host;
import com.velvera.ssm.tool.genconfig.HostGenOption;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.IDiscoveryOptions;
import com.velvera.ssm.tool.genconfig.type.agent.AgentDiscovery;
import com.velvera.ssm.tool.genconfig.type.agent.AgentOptions;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessDiscovery;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessOptions;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiDiscovery;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiOptions;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishDiscovery;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishOptions;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostAction;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostActionException;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostActionInput;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostActionOutput;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostDiscoveryTask extends AbstractProgressResult implements Callable<IPluginState>, ITaskIdAware, ITaskManagerAward {
	private static Logger logger = LoggerFactory.getLogger(HostDiscoveryTask.class);
	/**
	 * Key for this task's status entry in the task manager; putMetadata stores the three result
	 * lists under it.
	 */
	private long mTaskId;
	private ITaskManager mTaskManager;
	/**
	 * Buffer that each phase clears and rewrites; it is read by getSummary, copied into
	 * mPluginState by setPluginState, and written to the log file when call() ends.
	 */
	private StringBuilder mSummary = new StringBuilder();
	/**
	 * Overall progress: the discovery loop writes 0 to 50 and the save loop writes 50 to 100.
	 */
	private int percentage = 0;
	/**
	 * Returned by call(); only its exit code and summary change over the run.
	 */
	private IPluginState mPluginState = new PluginStateImpl(ExitCodeEnum.OK, "");
	/**
	 * Host object id to stored address for each database host whose name matched a discovered
	 * host; addJsonList falls back to it when a lookup by name returns -1.
	 */
	private Map<Integer, String> mExistHostsMap = new HashMap<>();
	private List<HostDiscoveryRestBean> successHostList = new ArrayList<>();
	private List<HostDiscoveryRestBean> failHostList = new ArrayList<>();
	private List<HostDiscoveryRestBean> existHostList = new ArrayList<>();

	@Override
	public void setTaskId(long aTaskId) {
		this.mTaskId = aTaskId;
	}

	@Override
	public void setTaskManager(ITaskManager aITaskManager) {
		this.mTaskManager = aITaskManager;
	}

	private final IHostDiscoveryContext context;
	private final IHostDao hostDao;
	private final ServerModelContextAdapter adapter;
	private final HostDiscoveryPostAction postAction;
	private final BladeNodesResolver bladeNodesResolver;
	/**
	 * Held for the whole of call(), so tasks sharing this lock run their discovery one at a time.
	 */
	private final Lock discoveryJobLock;
	private final SsmIPMIProvider ssmIPMIProvider;
	/**
	 * Folder under which call() writes the DiscoverHost log once it finishes.
	 */
	private Path workspacePath;

	/**
	 * JSON key read from the first host object of a discovered entry, both for the existing-host
	 * message and in addJsonList.
	 */
	private static final String ADDRESS = "address";

	// k,v data
	private static final String HOST_JSON_STRING = "hostJsonString";

	/**
	 * Override keys; setOverrideValue matches them against the override map ignoring case but
	 * always writes them in this lower-case form.
	 */
	private static final String CHECK_INTERVAL = "check_interval";
	private static final String RETRY_INTERVAL = "retry_interval";
	private static final String MAX_CHECK_ATTEMPTS = "max_check_attempts";

	// nm
	private static final String DERATED_DC_POWER = "derated_dc_power";
	private static final String DERATED_AC_POWER = "derated_ac_power";
	private static final String MAX_PS_OUTPUT = "max_ps_output";

	public HostDiscoveryTask(IHostDiscoveryContext context, IHostDao hostDao, ServerModelContextAdapter adapter,
			HostDiscoveryPostAction postAction, BladeNodesResolver bladeNodesResolver, Lock discoveryJobLock,
			SsmIPMIProvider ssmIPMIProvider) {
		// No stages are passed to the progress base class; progress comes only from getPercentage
		// and getSummary.
		super(new IStage[0]);
		this.context = context;
		this.hostDao = hostDao;
		this.adapter = adapter;
		this.postAction = postAction;
		this.bladeNodesResolver = bladeNodesResolver;
		this.discoveryJobLock = discoveryJobLock;
		this.ssmIPMIProvider = ssmIPMIProvider;

		logger.debug("type={}", context.getType());
		logger.debug("sd5port={}", context.getSd5port());
		logger.debug("detectRedfish={}", context.isDetectRedfish());
		logger.debug("ipmi_id={}", context.getIpmiId());
		logger.debug("detect_nm={}", context.isDetectNm());
		logger.debug("clear_policy={}", context.isClearPolicy());
		logger.debug("use_dns_name={}", context.isUseDnsName());
		logger.debug("search_range={}", context.getSearchRange());

		// Logs every override entry so the values applied later in setOverrideValue can be traced.
		Iterator<String> is = context.getOverrideMap().keySet().iterator();
		while (is.hasNext()) {
			String key = is.next();
			String value = context.getOverrideMap().get(key);
			logger.debug("overwrite key={}", key);
			logger.debug("overwrite value={}", value);
		}

	}

	/**
	 * Builds the discovery options from the context, runs the generator until it reports finished,
	 * and returns its JSON result string; hosts that failed the precheck go into failHostList on
	 * the way.
	 */
	private String runDiscoverJob() throws InterruptedException {
		HostGenOption genCfgOption = this.createHostGenOption();
		Class<? extends IDiscovery> type = context.getType();
		genCfgOption.setSilent(true);
		genCfgOption.setTwoPhaseCommit(true);
		// 15 * 60 gives a timeout value of 900.
		genCfgOption.setTimeout(15 * 60);
		genCfgOption.setHostNamePrefered(context.isUseDnsName());
		String range = context.getSearchRange();
		// An INIT address type means the range was never validated; the CRITICAL state and summary
		// are set before throwing, and call() only unlocks and writes the log, so putMetadata is
		// skipped.
		if (context.getAddressType() == IHostDiscoveryContext.AddressType.INIT) {
			mSummary.delete(0, mSummary.length());
			mSummary.append("please validate serch range first");
			setPluginState(ExitCodeEnum.CRITICAL);
			throw new InterruptedException("please validate serch range first");
		}
		// The same range string is read as IP addresses or as host names, depending on the address
		// type.
		if (context.getAddressType() == IHostDiscoveryContext.AddressType.IP) {
			genCfgOption.setIpAddresses(range);
		} else {
			genCfgOption.setHostNames(range);
		}

		// The options object matches the discovery type, which is why each branch below can cast
		// it to that type's class.
		IDiscoveryOptions options = genCfgOption.newDiscoveryOptions(type);
		RedfishOptions redfishOptions = null;
		// The agent port is parsed with Integer.parseInt, so a non-numeric sd5port throws
		// NumberFormatException and the job stops here.
		if (type == AgentDiscovery.class) {
			((AgentOptions) options).atPort(Integer.parseInt(context.getSd5port()))
					.checkRedfish(context.isDetectRedfish());
			if (context.isDetectRedfish()) {
				redfishOptions = RedfishOptions.newOption().withIpmiId(context.getIpmiId())
						.withIpmiPwd(context.getIpmiPassword()).checkNm(context.isDetectNm());
				((AgentOptions) options).withRedfishOptions(redfishOptions);
			}
		} else if (type == IpmiDiscovery.class) {
			((IpmiOptions) options).checkNm(context.isDetectNm()).withIpmiId(context.getIpmiId())
					.withIpmiPwd(context.getIpmiPassword());
		} else if (type == RedfishDiscovery.class) {
			((RedfishOptions) options).checkNm(context.isDetectNm()).withIpmiId(context.getIpmiId())
					.withIpmiPwd(context.getIpmiPassword());
		}else if(type == AgentlessDiscovery.class) {
			((AgentlessOptions) options).setDetectCdu(context.isDetectCDU())
										.setId(context.getId())
										.setPassword(context.getPassword());
		}
		genCfgOption.setInstanceId(context.getInstanceId());

		// For IPMI and Redfish, blade nodes behind chassis modules are resolved against the hosts
		// already stored and added as extra targets before the generator is created.
		if (type == IpmiDiscovery.class || type == RedfishDiscovery.class) {
			List<HostBean> hostList = hostDao.getHosts(context.getInstanceId());
			this.resolveCMMBladeHosts(genCfgOption, hostList);
		}

		ConfigGenerator generator = createConfigGenerator(genCfgOption);

		logger.debug("Config generator starting...");
		generator.start();
		// The total is read once, after start(); only the second count is polled in the loop.
		int total = generator.getCountPair().getFirst();
		while (!generator.isFinished()) {
			int finishNum = generator.getCountPair().getSecond();
			// With total 10 and a second count of 4, this gives round(100 - 40) = 60 and
			// percentage 30; the division is in float, so a zero total does not throw.
			int runDiscoveryJobPercentage = Math.round(100 - finishNum / (float) total * 100);
			percentage = runDiscoveryJobPercentage / 2;
			Thread.sleep(1000);
			mSummary.delete(0, mSummary.length());
			mSummary.append("Host discovery is now in progress : " + percentage + "%");
			setPluginState(ExitCodeEnum.OK);
		}
		if (generator.isFinished()) {
			mSummary.delete(0, mSummary.length());
			mSummary.append("Host discovery in progress : 100%, Discovery job has finished");
			setPluginState(ExitCodeEnum.OK);
			// The generator's error string is parsed into beans that join failHostList before any
			// save happens.
			List<HostDiscoveryRestBean> precheckFailList = genFailedHosts(generator.getJsonErrString());
			failHostList.addAll(precheckFailList);
			return generator.getJsonResultString();
		}
		return "";
	}

	/**
	 * Each resolved blade node is added to the option's host list by name and address.
	 */
	private void resolveCMMBladeHosts(HostGenOption genCfgOption, List<HostBean> hostList) {
		List<Host> resolveHosts = DiscoveryUtil.resolveCMMBladeHosts(genCfgOption.getHosts(), hostList,
				context.getType(), context.getIpmiId(), context.getIpmiPassword(), bladeNodesResolver, ssmIPMIProvider);
		logger.debug("Find CMM Blade nodes: {}", resolveHosts.size());
		resolveHosts.forEach(host -> genCfgOption.addHost(host.getHostName(), host.getInetAddr()));
	}

	/**
	 * Expects a JSON array of objects with discovered_host, discovered_ipaddress and
	 * discovered_err_msg; a missing key or a non-array string throws. Every bean gets object id 0
	 * since none of these hosts was saved.
	 */
	private List<HostDiscoveryRestBean> genFailedHosts(String failedHostsString) {
		logger.debug("getJsonErrString={}", failedHostsString);
		JsonArray failedHostsJsonArray = new JsonParser().parse(failedHostsString).getAsJsonArray();
		List<HostDiscoveryRestBean> failedHostsBean = new ArrayList<>();
		for (JsonElement element : failedHostsJsonArray) {
			JsonObject jsonObj = element.getAsJsonObject();
			HostDiscoveryRestBean bean = new HostDiscoveryRestBean();
			bean.setHostObjectId(0);
			bean.setHostName(jsonObj.get("discovered_host").getAsString());
			bean.setAddress(jsonObj.get("discovered_ipaddress").getAsString());
			bean.setMessage(jsonObj.get("discovered_err_msg").getAsString());
			failedHostsBean.add(bean);
		}
		return failedHostsBean;
	}

	/**
	 * Returns (new hosts, already stored hosts), matched by discovered_host name ignoring case.
	 * Without a host DAO both arrays are empty, which call() treats as nothing found.
	 */
	private Pair<JsonArray, JsonArray> removeHostsExistInDB(String discoverResult) {
		logger.debug("Original discover json string={}", discoverResult);
		JsonArray returnJsonArray = new JsonArray();
		JsonArray existHostsJsonArray = new JsonArray();
		if (hostDao == null) {
			logger.debug("After discover json string={}", returnJsonArray);
			return new Pair<JsonArray, JsonArray>(returnJsonArray, existHostsJsonArray);
		}
		List<HostBean> hostList = hostDao.getHosts(this.context.getInstanceId());

		logger.debug("hostList size={}", hostList.size());
		JsonArray jsonArray = new JsonParser().parse(discoverResult).getAsJsonArray();
		// Cleared before matching so checkExistedHost only records hosts from this run.
		mExistHostsMap.clear();
		Map<String, HostBean> hostNameOfHostBeans = this.convertHostNameofHostBeans(hostList);
		for (JsonElement object : jsonArray) {
			JsonObject obj = object.getAsJsonObject();
			String hostname = obj.get("discovered_host").getAsString();
			if (this.checkExistedHost(hostname,hostNameOfHostBeans)) {
				existHostsJsonArray.add(object);
			} else {
				returnJsonArray.add(object);
			}
		}
		logger.debug("After discover json string={}", returnJsonArray);
		logger.debug("After discover json string existed hosts in db={}", existHostsJsonArray);
		return new Pair<JsonArray, JsonArray>(returnJsonArray, existHostsJsonArray);
	}

	private Map<String, HostBean> convertHostNameofHostBeans(List<HostBean> hosts) {
		// Keys are lower-cased names; two stored hosts whose names are equal ignoring case make
		// toMap throw IllegalStateException.
		return hosts.stream().collect(Collectors.toMap(p -> p.getHostName().toLowerCase(Locale.ENGLISH), p -> p));
	}

	@Override
	public IPluginState call() throws Exception {
		StringBuilder logBuilder = new StringBuilder();
		try {
			discoveryJobLock.lock();
			logger.debug("lock HostDiscoveryTask");
			mSummary.append("Start to Host discovery");
			setPluginState(ExitCodeEnum.OK);
			String discoverResult = runDiscoverJob();
			Pair<JsonArray, JsonArray> result = removeHostsExistInDB(discoverResult);
			JsonArray jsonAry = result.getFirst();
			JsonArray existAry = result.getSecond();
			// Nothing new and nothing already stored ends the task as CRITICAL with the "not
			// found" message, since successHostList is still empty.
			if (jsonAry.size() == 0 && existAry.size() == 0) {
				mSummary.delete(0, mSummary.length());
				mSummary.append(genNormalMsg());
				setPluginState(ExitCodeEnum.CRITICAL);
				putMetadata();
				return mPluginState;
			}
			generateHost(jsonAry, existAry);
			runPostAction();
			this.clearPolicy(jsonAry);
			putMetadata();
			return mPluginState;
		} finally {
			discoveryJobLock.unlock();
			logger.debug("unlock HostDiscoveryTask");

			// Runs on every exit, including the INIT exception, so the last summary text always
			// reaches the log file.
			Path logPath = CallableTaskUtil.generateLogPath("DiscoverHost", workspacePath);
			logger.debug("logPath: {}", logPath);
			logBuilder.append(mSummary);
			CallableTaskUtil.logToFile(logPath, logBuilder);

		}
	}

	/**
	 * Lists each successfully saved host name on its own line, or a single not-found line when
	 * there are none.
	 */
	private String genNormalMsg() {
		StringBuilder sb = new StringBuilder();
		if (successHostList.isEmpty()) {
			sb.append("Host is not found or is already added.");
		} else {
			sb.append("Hosts successfully discovered: ");
			sb.append(System.lineSeparator());
			successHostList.stream().forEach(bean -> {
				sb.append(bean.getHostName());
				sb.append(System.lineSeparator());
			});
		}
		return sb.toString();
	}

	/**
	 * Publishes the result lists under successList, failList and existList for readers of the task
	 * status.
	 */
	private void putMetadata() {
		this.mTaskManager.getTaskStatus(this.mTaskId).putData("successList", successHostList);
		this.mTaskManager.getTaskStatus(this.mTaskId).putData("failList", failHostList);
		this.mTaskManager.getTaskStatus(this.mTaskId).putData("existList", existHostList);
	}

	@Override
	public String getSummary() {
		return mSummary.toString();
	}

	@Override
	public int getPercentage() {
		return percentage;
	}

	/**
	 * Runs only when NM detection and policy clearing are both on. The IPMI address of each entry
	 * is taken from the first object of the first inner array of discovered_jsonarray, for every
	 * new host in the array, whether or not its save succeeded.
	 */
	private void clearPolicy(JsonArray contentAry) {
		if (context.isDetectNm() && context.isClearPolicy()) {
			logger.debug("Clear NM policy starting...");
			List<String> ipmiAddressList = new ArrayList<>();
			for (JsonElement obj : contentAry) {
				JsonObject jsonObject = obj.getAsJsonObject();
				JsonArray detailArray = jsonObject.get("discovered_jsonarray").getAsJsonArray();
				JsonArray hostDetailArray = detailArray.get(0).getAsJsonArray();
				String ipmiAddress = hostDetailArray.get(0).getAsJsonObject().get("ipmi_address").getAsString();
				ipmiAddressList.add(ipmiAddress);
			}
			if (ipmiAddressList.isEmpty()) {
				return;
			}
			// Only an IOException from creating or starting the pool is caught; it is logged and
			// the task result is unchanged.
			try {
				BmcProtocol protocol = DiscoveryUtil.covertDiscoveryTypeToBmcProtocol(context.getType());
				ClearWorkerThreadPool clearer = this.createClearWorkerThreadPool(context.getIpmiId(),
						context.getIpmiPassword(), ipmiAddressList, protocol);
				clearer.start();
			} catch (IOException e) {
				logger.error("Cannot clear NM policy.", e);
			}
		}
	}

	/**
	 * Writes matching override values as string properties onto the first host object of each
	 * entry; the array is changed in place, so the later save in generateHost sees them.
	 */
	private void setOverrideValue(JsonArray contentAry) {
		for (JsonElement obj : contentAry) {
			JsonObject jsonObject = obj.getAsJsonObject();
			JsonArray jsonResult = jsonObject.get("discovered_jsonarray").getAsJsonArray();
			JsonArray topHostJSONArray = jsonResult.get(0).getAsJsonArray();
			JsonObject hostObj = topHostJSONArray.get(0).getAsJsonObject();
			for (Map.Entry<String, String> entry : context.getOverrideMap().entrySet()) {
				if (entry.getKey().equalsIgnoreCase(CHECK_INTERVAL)) {
					hostObj.addProperty(CHECK_INTERVAL, entry.getValue());
				}
				if (entry.getKey().equalsIgnoreCase(RETRY_INTERVAL)) {
					hostObj.addProperty(RETRY_INTERVAL, entry.getValue());
				}
				if (entry.getKey().equalsIgnoreCase(MAX_CHECK_ATTEMPTS)) {
					hostObj.addProperty(MAX_CHECK_ATTEMPTS, entry.getValue());
				}
				// NM power overrides are applied only when NM detection is on, even if the keys
				// are present.
				if (context.isDetectNm()) {
					setNmOverrideValue(entry, hostObj);
				}
			}
		}
	}

	private void setNmOverrideValue(Map.Entry<String, String> entry, JsonObject hostObj) {
		if (entry.getKey().equalsIgnoreCase(DERATED_DC_POWER)) {
			hostObj.addProperty(DERATED_DC_POWER, entry.getValue());
		}
		if (entry.getKey().equalsIgnoreCase(DERATED_AC_POWER)) {
			hostObj.addProperty(DERATED_AC_POWER, entry.getValue());
		}
		if (entry.getKey().equalsIgnoreCase(MAX_PS_OUTPUT)) {
			hostObj.addProperty(MAX_PS_OUTPUT, entry.getValue());
		}
	}

	/**
	 * Saves the new hosts, turns the collector's success and fail results into beans, then adds a
	 * bean for each already-stored host, and finally rewrites the summary.
	 */
	private void generateHost(JsonArray contentAry, JsonArray existHostsAry) throws InterruptedException {
		mSummary.delete(0, mSummary.length());
		mSummary.append("Start to generate hosts");
		this.setOverrideValue(contentAry);

		logger.debug("override discover json string={}", contentAry);

		if (contentAry.size() > 0) {
			ConfigGenOption optionValue = this.createConfigGenOption();
			optionValue.setSilent(true);
			optionValue.setTwoPhaseCommit(true);
			optionValue.setInstanceId(context.getInstanceId());
			ConfigGenerator generator = createConfigGenerator(optionValue);

			// The whole array is passed as one JSON string; the returned collector is read only
			// after the save loop ends.
			IExecResultCollector execResultCollector = generator.save(contentAry.toString());

			while (!generator.isSaveConfigToDBFinished()) {
				int total = generator.getSaveToDBPair().getFirst();
				int finishNum = generator.getSaveToDBPair().getSecond();
				int genHostPercentage = Math.round(100 - finishNum / (float) total * 100);
				// With a computed value of 60 this gives 50 + 30 = 80, keeping the save phase in
				// the upper half.
				percentage = 50 + (genHostPercentage / 2);
				Thread.sleep(1000);
				mSummary.delete(0, mSummary.length());
				mSummary.append("Generate host configuration is now in progress : " + percentage + "%");
				setPluginState(ExitCodeEnum.OK);
			}
			if (generator.isSaveConfigToDBFinished()) {
				List<IExecResult> successList = execResultCollector.getSuccessResult();
				for (int i = 0; i < successList.size(); i++) {
					addJsonList(successList.get(i).getMetaData(), successHostList, successList.get(i).getMessage());
				}
				List<IExecResult> failList = execResultCollector.getFailResult();
				for (int i = 0; i < failList.size(); i++) {
					addJsonList(failList.get(i).getMetaData(), failHostList, failList.get(i).getMessage());
				}

				setPluginState(ExitCodeEnum.OK);
			}
		} else {
			// No new hosts marks the task CRITICAL, though already-stored hosts are still added to
			// existHostList below.
			setPluginState(ExitCodeEnum.CRITICAL);
		}

		if (existHostsAry.size() > 0) {

			logger.debug("add exist host array={}", existHostsAry);
			existHostsAry.forEach(element -> {
				JsonArray array = element.getAsJsonObject().get("discovered_jsonarray").getAsJsonArray();
				Map<String, Object> map = new HashMap<>();
				// Stored under HOST_JSON_STRING so addJsonList can parse these entries the same
				// way as saved results.
				map.put(HOST_JSON_STRING, array);
				String hostAddress = array.get(0).getAsJsonArray().get(0).getAsJsonObject().get(ADDRESS).getAsString();
				this.addJsonList(map, existHostList, "'" + hostAddress + "' is already added.");
			});
		}
		mSummary.delete(0, mSummary.length());
		mSummary.append(genNormalMsg());
	}

	/**
	 * A failure of the post action is logged and not rethrown, so the task still publishes its
	 * lists and returns.
	 */
	private void runPostAction() {
		List<Integer> hostOids = this.fetchDiscoveryHostOids(successHostList);
		logger.info("hostOids: {}", hostOids);
		HostDiscoveryPostActionInput input = new HostDiscoveryPostActionInput();
		input.setHostOids(hostOids);
		input.setInstanceId(context.getInstanceId());
		HostDiscoveryPostActionOutput output = new HostDiscoveryPostActionOutput();
		try {
			postAction.execute(input, output);
		} catch (HostDiscoveryPostActionException ex) {
			logger.error("Failed to run discover post action. ", ex);
		}
	}

	/**
	 * Maps each saved host name to its model object id through the adapter.
	 */
	private List<Integer> fetchDiscoveryHostOids(List<HostDiscoveryRestBean> hosts) {
		return hosts.stream().map(HostDiscoveryRestBean::getHostName).map(adapter::getHost).map(IRootObject::getId)
				.collect(Collectors.toList());
	}

	/**
	 * Parses the [[{host_name, address, ...}]] JSON held under HOST_JSON_STRING into a bean and
	 * adds it to the given list; a null map, a missing key or an empty string adds nothing, and
	 * any parse or lookup exception is logged and the host skipped.
	 */
	private void addJsonList(Map<String, Object> map, List<HostDiscoveryRestBean> hosts, String message) {
		if (map == null || map.get(HOST_JSON_STRING) == null) {
			return;
		}
		String jsonString = map.get(HOST_JSON_STRING).toString();
		if (StringUtils.isNotEmpty(jsonString)) {
			logger.debug("jsonString={}", jsonString);
			try {
				JsonParser parser = new JsonParser();
				JsonElement element = parser.parse(jsonString);
				JsonObject jsonObj = element.getAsJsonArray().get(0).getAsJsonArray().get(0).getAsJsonObject();
				String host = jsonObj.get("host_name").getAsString();
				String address = jsonObj.get(ADDRESS).getAsString();
				logger.debug("host name={}", host);
				logger.debug("host address={}", address);

				Integer hostObjId = hostDao.getHostObjectId(context.getInstanceId(), host);

				logger.debug("host oid={}", hostObjId);
				// When the name lookup returns -1, the id is taken from a stored host whose
				// address equals the discovered address lower-cased; for example a host renamed by
				// DNS but matched by name earlier keeps its old id.
				if (hostObjId == -1 && !mExistHostsMap.isEmpty()) {
					Optional<Map.Entry<Integer, String>> optMap = mExistHostsMap.entrySet().stream()
							.filter(entry -> entry.getValue().equals(address.toLowerCase(Locale.ENGLISH)))
							.findFirst();
					if (optMap.isPresent()) {
						hostObjId = optMap.get().getKey();
					}
					logger.debug("re-frech host oid={}", hostObjId);
				}

				HostDiscoveryRestBean bean = new HostDiscoveryRestBean();
				bean.setHostObjectId(hostObjId);
				bean.setHostName(host);
				bean.setAddress(address);
				bean.setMessage(message);

				hosts.add(bean);
			} catch (Exception ex) {
				logger.warn("{}", ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Copies the current summary text along with the code, so the plugin state reflects whatever
	 * mSummary holds at this moment.
	 */
	private void setPluginState(ExitCodeEnum code) {
		this.mPluginState.setExitCode(code);
		this.mPluginState.setSummary(this.mSummary.toString());
	}

	/**
	 * Besides answering, records the matched host's object id and address in mExistHostsMap for
	 * the fallback in addJsonList.
	 */
	private boolean checkExistedHost(String aHostName,Map<String,HostBean> hostNameOfHostBeans) {
		String checkHostName = aHostName.toLowerCase(Locale.ENGLISH);
		if (hostNameOfHostBeans.keySet().contains(checkHostName)) {
			HostBean hostBean = hostNameOfHostBeans.get(checkHostName);
			this.mExistHostsMap.put(hostBean.getHostObjectId(), hostBean.getAddress());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The factory methods below are package-private so a subclass in the same package can supply
	 * other options, generators or pools.
	 */
	HostGenOption createHostGenOption() {
		return ConfigGenOption.createForHost();
	}

	ConfigGenOption createConfigGenOption() {
		return new ConfigGenOption();
	}

	ConfigGenerator createConfigGenerator(ConfigGenOption cfgGenOption) {
		return new ConfigGenerator(cfgGenOption);
	}

	ClearWorkerThreadPool createClearWorkerThreadPool(String ipmiId, String ipmiPwd, List<String> ips,
			BmcProtocol protocol) throws IOException {
		return new ClearWorkerThreadPool(ipmiId, ipmiPwd, ips, protocol);
	}

	/**
	 * Must be set before call() finishes, since the log path is built from it.
	 */
	public void setWorkspacePath(Path workspacePath) {
		this.workspacePath = workspacePath;
	}

	public Path getWorkspacePath() {
		return workspacePath;
	}
}
