/*
 * Discovers hosts as a web job and turns the results into HostObj rows for the host wizard. runJob
 * holds the shared discovery lock for the whole run and empties the wizard's host list. It builds
 * a HostGenOption from the IP range or host names and adds CMM blade nodes for IPMI and Redfish
 * discovery. It then sets the options for the chosen discovery type, starts a ConfigGenerator and
 * polls it once a second for progress. Once the generator has finished, its JSON result and error
 * strings are parsed into discovered hosts, error hosts and activation counts, which callers read
 * through the getters.
 */
package com.velvera.ssm.server.web.wizard.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.server.web.util.DiscoveryUtil;
import com.velvera.ssm.server.web.wizard.BladeNodesResolver;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.ConfigGenerator;
import com.velvera.ssm.tool.genconfig.Host;
import com.velvera.ssm.tool.genconfig.HostGenOption;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.IDiscoveryOptions;
import com.velvera.ssm.tool.genconfig.type.agent.AgentDiscovery;
import com.velvera.ssm.tool.genconfig.type.agent.AgentOptions;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessOptions;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiDiscovery;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiOptions;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishDiscovery;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryHostJob extends SSMWebJob {
	private Logger logger = LoggerFactory.getLogger(DiscoveryHostJob.class);

	private static final String CHECK_INTERVAL = "check_interval";
	private static final String RETRY_INTERVAL = "retry_interval";
	private static final String MAX_CHECK_ATTEMPTS = "max_check_attempts";
	/**
	 * Problem text given to a discovered host whose name repeats within this run or matches a host
	 * in mHostList.
	 */
	private static final String THE_HOST_IS_ALREADY_ADDED = "The host is already added.";

	private final Lock discoveryJobLock;
	private final List<HostBean> mHostList;
	private final HostDiscoveryObj mHostDiscObj;
	private final IHostDao mHostDao;
	private final BladeNodesResolver bladeResolver;
	private final SsmIPMIProvider ssmIPMIProvider;

	private List<HostObj> mResultList = new ArrayList<HostObj>();
	private List<HostObj> mErrorHosts = new ArrayList<HostObj>();
	private int mJobPercent = 0;
	private int mNonActivatedHostNum = 0;
	/**
	 * Starts at 50 and is replaced by the DAO's license host size only after a discovery that
	 * finishes.
	 */
	private int mNodesCount = 50;
	private int mActivatedNum = 0;

	private JsonArray mDiscJSONArray;

	public DiscoveryHostJob(List<HostBean> aHostList, HostDiscoveryObj aHostDiscObj, IHostDao aHostDao,
			BladeNodesResolver bladeResolver, Lock discoveryJobLock, SsmIPMIProvider ssmIPMIProvider) {
		this.mHostList = aHostList;
		this.mHostDiscObj = aHostDiscObj;
		this.mHostDao = aHostDao;
		this.bladeResolver = bladeResolver;
		this.discoveryJobLock = discoveryJobLock;
		this.ssmIPMIProvider = ssmIPMIProvider;
	}

	public JsonArray getDiscJSONArray() {
		return mDiscJSONArray;
	}

	public List<HostObj> getErrorHosts() {
		return mErrorHosts;
	}
	
	public int getNodesCount() {
		return mNodesCount;
	}

	public int getPercentage() {
		return mJobPercent;
	}

	@Override
	protected void runJob() {
		try {
			// The lock is released in the finally, so runs sharing this lock execute one at a time
			// and an exception still frees it.
			discoveryJobLock.lock();
			logger.debug("lock DiscoveryHostJob");

			this.isFinished = false;

			/* cleanup old data */
			mHostDiscObj.getHostList().clear();

			/* Do Configuration Generation Process */
			HostGenOption genCfgOption = setupConfigGenOption();

			// CMM blade hosts are resolved only for IPMI and Redfish discovery, and they are added
			// to the option before the generator is built from it.
			if (mHostDiscObj.getType() == IpmiDiscovery.class || mHostDiscObj.getType() == RedfishDiscovery.class) {
				/* resolve hosts on CMM blades */
				resolveCMMBladeHosts(genCfgOption);
			}

			setupConfigGenOptionByType(genCfgOption);

			ConfigGenerator generator = new ConfigGenerator(genCfgOption);

			/* ready for launch the discovery task */
			startDiscoveryTask(generator);

			// Progress stays at 99 while results are parsed, and the finally then sets it to 100.
			mJobPercent = 99;

			/* Setup discovery result */
			if (generator.isFinished()) {
				setupHostResult(generator);
				mNodesCount = mHostDao.getLicenseHostSize();
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Discovery fail:", e);
			// On failure, callers get an empty result array instead of null or the array from an
			// earlier run.
			mDiscJSONArray = new JsonArray();

		}  finally {
			mJobPercent = 100;
			// This is set in the finally, so pollers of isFinished stop even when discovery
			// throws.
			this.isFinished = true;
			logger.debug("********** Discovery job has finished...{}\n", this.isFinished);
			
			discoveryJobLock.unlock();
			logger.debug("unlock DiscoveryHostJob");
		}
	}
	
	private HostGenOption setupConfigGenOption(){
		HostGenOption genCfgOption = ConfigGenOption.createForHost();
		genCfgOption.setSilent(true);
		genCfgOption.setTwoPhaseCommit(true);
		genCfgOption.setHostNamePrefered(mHostDiscObj.isPreferHostname());

		genCfgOption.setTimeout(900);
		genCfgOption.setInstanceId(mHostDiscObj.getInstanceId());

		// With no host names, from and to form the IP range: equal values give a single address,
		// while from "A" and to "B" give "A-B". Host names, when present, take precedence and the
		// range is ignored.
		String ipRange = mHostDiscObj.getFrom();
		if (Strings.isEmpty(mHostDiscObj.getHostNames())) {
			if (!ipRange.equals(mHostDiscObj.getTo())) {
				ipRange += "-" + mHostDiscObj.getTo();
			}
			logger.debug("IP Range={}", ipRange);
			genCfgOption.setIpAddresses(ipRange);
		} else {
			genCfgOption.setHostNames(mHostDiscObj.getHostNames());
		}
		return genCfgOption;
	}
	
	/**
	 * Asks DiscoveryUtil for nodes behind CMM blades among the option's hosts, passing the BMC
	 * credentials and the known host beans, then adds each node by name and address.
	 */
	private void resolveCMMBladeHosts(HostGenOption genCfgOption) {
		List<Host> resolveHosts = DiscoveryUtil.resolveCMMBladeHosts(genCfgOption.getHosts(),
				mHostList, mHostDiscObj.getType(), mHostDiscObj.getBmcId(), mHostDiscObj.getBmcPwd(), bladeResolver,
				ssmIPMIProvider);
		logger.debug("Find CMM Blade nodes: {}", resolveHosts.size());
		resolveHosts.forEach(host -> genCfgOption.addHost(host.getHostName(),
				host.getInetAddr()));
	}

	@SuppressWarnings("unchecked")
	private void setupConfigGenOptionByType(HostGenOption genCfgOption) {
		Class<? extends IDiscovery> type = mHostDiscObj.getType();
		// Any type other than agent, IPMI or Redfish is treated as agentless. Each setter casts
		// the options object to its type-specific class, so the object must match the chosen type.
		IDiscoveryOptions options = genCfgOption.newDiscoveryOptions(type);
		if (type == AgentDiscovery.class) {
			setAgentOption(options);
		} else if (type == IpmiDiscovery.class) {
			setIpmiOption(options);
		} else if (type == RedfishDiscovery.class) {
			setRedfishOption(options);
		} else {
			setAgentlessOption(options);
		}
	}
	
	private void setAgentOption(IDiscoveryOptions options) {
		RedfishOptions redfishOptions = null;
		((AgentOptions) options).atPort(mHostDiscObj.getPort()).
			checkRedfish(mHostDiscObj.isRedfishRequired());
		
		// Redfish options, which carry the BMC credentials and the NM check, are attached only
		// when Redfish is required.
		if(mHostDiscObj.isRedfishRequired()) {
			redfishOptions = RedfishOptions.newOption()
					.withIpmiId(mHostDiscObj.getBmcId())
					.withIpmiPwd(mHostDiscObj.getBmcPwd())
					.checkNm(mHostDiscObj.isNmRequired());
			((AgentOptions) options).withRedfishOptions(redfishOptions);
		}
	}
	
	private void setIpmiOption(IDiscoveryOptions options) {
		((IpmiOptions) options).checkNm(mHostDiscObj.isNmRequired())
			.withIpmiId(mHostDiscObj.getBmcId())
			.withIpmiPwd(mHostDiscObj.getBmcPwd());
	}
	
	private void setRedfishOption(IDiscoveryOptions options) {
		((RedfishOptions) options).checkNm(mHostDiscObj.isNmRequired())
			.withIpmiId(mHostDiscObj.getBmcId())
			.withIpmiPwd(mHostDiscObj.getBmcPwd());
	}
	
	private void setAgentlessOption(IDiscoveryOptions options) {
		((AgentlessOptions) options).setDetectCdu(mHostDiscObj.isCduRequired())
				.setId(mHostDiscObj.getId())
				.setPassword(mHostDiscObj.getPwd());
	}
	
	private void startDiscoveryTask(ConfigGenerator generator) throws InterruptedException {		
		logger.debug("Config generator starting...");
		generator.start();		
		// getCountPair holds the total number of hosts first and the unfinished count second, and
		// the total is read once after start.
		int total = generator.getCountPair().getFirst();
		while (!generator.isFinished()) {
				// runJob resets isFinished to false, so it becomes true here only if it is set
				// from outside during the run, and that cancels the generator.
				if (this.isFinished) {
					logger.debug("Discovery has canceling...");
					generator.cancel();
					logger.debug("Discovery has canceled...");
					return;
				}
				int unfinishedNum = generator.getCountPair().getSecond();
				// For example, a total of 10 with 3 unfinished gives round(100 - 30) = 70. With 0
				// unfinished, the 100 is shown as 99 until results are parsed.
				int tmpJobPercent = Math.round(100 - (unfinishedNum / (float) total * 100));
				mJobPercent = (tmpJobPercent == 100) ? 99 : tmpJobPercent;
				logger.debug("unfinishedNum={}, total={}, mJobPercent={}", unfinishedNum, total, mJobPercent);
				Thread.sleep(1000);
		}
	}

	public int getNonActivatedHostNum() {
		return mNonActivatedHostNum;
	}
	
	public int getActivatedHostNum() {
		return mActivatedNum;
	}

	/**
	 * Copies the check interval, retry interval and max check attempts onto the wizard object,
	 * taking them only from the first host detail of the first discovered entry. Missing keys
	 * leave the current values.
	 */
	private void setupOverridenProp(JsonArray jsonArray) {
		if ((jsonArray == null) || (jsonArray.size() == 0))
			return;

		JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
		JsonArray jsonResult = jsonObject.get("discovered_jsonarray").getAsJsonArray();

		JsonArray topHostJSONArray = jsonResult.get(0).getAsJsonArray();
		JsonObject hostObj = topHostJSONArray.get(0).getAsJsonObject();

		JsonElement checkInterval = hostObj.get(CHECK_INTERVAL);
		JsonElement retryInterval = hostObj.get(RETRY_INTERVAL);
		JsonElement maxCheckAttempts = hostObj.get(MAX_CHECK_ATTEMPTS);

		if (checkInterval != null) {
			mHostDiscObj.setCheckInterval(checkInterval.getAsInt());
		}

		if (retryInterval != null) {
			mHostDiscObj.setRetryInterval(retryInterval.getAsInt());
		}

		if (maxCheckAttempts != null) {
			mHostDiscObj.setMaxCheckAttempts(maxCheckAttempts.getAsInt());
		}
	}

	/**
	 * Parses the error summary first and then the discovered summary, so generator errors precede
	 * duplicate-name entries in mErrorHosts. Each discovered host goes either to mErrorHosts as
	 * already added, or to both the wizard host list and mResultList.
	 */
	private void setupHostResult(ConfigGenerator generator) {
		String summary = generator.getJsonResultString();
		logger.debug("Config generator summary={}", summary);

		String errorSummary = generator.getJsonErrString();
		logger.debug("Config error summary={}", errorSummary);

		JsonParser parser = new JsonParser();

		/* add error hosts */
		mErrorHosts.clear();
		if (!Strings.isEmpty(errorSummary)) {
			JsonArray json = parser.parse(errorSummary).getAsJsonArray();
			for (JsonElement object : json) {
				JsonObject obj = object.getAsJsonObject();

				String hostName = obj.get("discovered_host").getAsString();
				String problem = obj.get("discovered_err_msg").getAsString();

				HostObj hostObj = new HostObj(hostName);
				hostObj.setProblem(problem);
				mErrorHosts.add(hostObj);
			}
		}

		/* add discovered hosts */
		if (!Strings.isEmpty(summary)) {
			mDiscJSONArray = parser.parse(summary).getAsJsonArray();
			setupOverridenProp(mDiscJSONArray);
			Set<String> hostNameSet = new HashSet<String>();
			for (JsonElement object : mDiscJSONArray) {
				JsonObject obj = object.getAsJsonObject();
				String hostName = obj.get("discovered_host").getAsString();
				String desc = obj.get("discovered_host_os").getAsString();
				// Hosts without IPMI get "None" for activation and password validity. Hosts with
				// IPMI take these values from their first detail entry.
				Boolean hasIpmi = obj.get("discovered_host_has_ipmi").getAsBoolean();
				String uuid = obj.get("discovered_host_uuid").getAsString();

				if (checkExistedHost(hostName, hostNameSet)) {
					HostObj hostObj = new HostObj(hostName);
					hostObj.setProblem(THE_HOST_IS_ALREADY_ADDED);
					mErrorHosts.add(hostObj);
				} else {
					HostObj hostObj = new HostObj(hostName);
					hostObj.setDescription(desc);
					hostObj.setHasIpmi(hasIpmi);
					hostObj.setUuid(uuid);

					if (Boolean.TRUE.equals(hasIpmi)) {
						setupIpmiInfo(obj, hostObj);
					} else {
						hostObj.setActivated("None");
						hostObj.setValidPwd("None");
					}
					mHostDiscObj.getHostList().add(hostObj);
					mResultList.add(hostObj);
				}
			}
		}

		// Every result not counted as activated, including hosts without IPMI, is non-activated.
		// For example, 5 results with 2 activated give 3.
		mNonActivatedHostNum = this.mResultList.size() - this.mActivatedNum;
	}

	/**
	 * Names are compared lowercased with the English locale, so "HostA" and "hosta" in one run are
	 * duplicates. A name seen for the first time is recorded and then checked against the known
	 * host beans.
	 */
	private boolean checkExistedHost(String hostName, Set<String> hostNameSet) {
		if (hostNameSet.contains(hostName.toLowerCase(Locale.ENGLISH))) {
			return true;
		} else {
			hostNameSet.add(hostName.toLowerCase(Locale.ENGLISH));
			return checkHostName(hostName, mHostList);
		}
	}

	/**
	 * Case-insensitive linear scan of the known host beans, stopping at the first match.
	 */
	private boolean checkHostName(String hostName, List<HostBean> list) {

		for (HostBean host : list) {
			/* A host with the same name already exists */
			if (host.getHostName().equalsIgnoreCase(hostName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the BMC address, user and password from the first object of the first nested detail
	 * array and copies them onto the host. The optional isValidPwd and isActivated flags map to
	 * "YES" or "NO", or to "None" when absent.
	 */
	private void setupIpmiInfo(JsonObject aJSONObject, HostObj aHostObj) {
		 JsonArray detailArray = aJSONObject.get("discovered_jsonarray").getAsJsonArray();
		if (null == detailArray) {
			return;
		}
		JsonArray hostDetailArray = detailArray.get(0).getAsJsonArray();
		if (null == hostDetailArray) {
			return;
		}

		String ipmiAddress = hostDetailArray.get(0).getAsJsonObject().get("ipmi_address").getAsString();
		
		String  ipmiUser = hostDetailArray.get(0).getAsJsonObject().get("ipmi_id").getAsString();
		String ipmiPasswd = hostDetailArray.get(0).getAsJsonObject().get("ipmi_password").getAsString();

		if (hostDetailArray.get(0).getAsJsonObject().has("isValidPwd")) {
			boolean isValidPwd = hostDetailArray.get(0).getAsJsonObject().get("isValidPwd").getAsBoolean();
			aHostObj.setValidPwd(isValidPwd ? "YES" : "NO");
		} else {
			aHostObj.setValidPwd("None");
		}

		if (hostDetailArray.get(0).getAsJsonObject().has("isActivated")) {
			boolean isActivated = hostDetailArray.get(0).getAsJsonObject().get("isActivated").getAsBoolean();
			logger.info("==> isActivated={}", isActivated);
			// Each activated IPMI host adds one to the count used to derive mNonActivatedHostNum.
			if (isActivated)
				mActivatedNum++;

			aHostObj.setActivated(isActivated ? "YES" : "NO");
		} else {
			aHostObj.setActivated("None");
		}
		logger.info("==> ipmi_address = {}, ipmi_id = {}",
				ipmiAddress, ipmiUser);
		aHostObj.setBmcAddress(ipmiAddress);
		aHostObj.setBmcId(ipmiUser);
		aHostObj.setBmcPwd(ipmiPasswd);
	}

	public List<HostObj> getResultList() {
		return mResultList;
	}
}
