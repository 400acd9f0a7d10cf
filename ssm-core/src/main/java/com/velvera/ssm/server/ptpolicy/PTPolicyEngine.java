package com.velvera.ssm.server.ptpolicy;

import com.velvera.ssm.common.DateTimeSupport;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.ptpolicy.enums.PolicyIdEnum;
import com.velvera.ssm.server.ptpolicy.enums.PolicyOpEnum;
import com.velvera.ssm.server.ptpolicy.enums.PolicyStatusEnum;
import com.velvera.ssm.server.ptpolicy.internal.ExponentialCalculator;
import com.velvera.ssm.server.ptpolicy.internal.PolicyControl;
import com.velvera.ssm.server.util.PeriodUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The engine of powermanager policy
 */
public class PTPolicyEngine {
	private static Logger logger = LoggerFactory
			.getLogger(PTPolicyEngine.class);

	/**
	 * The instance is created when the class loads, and the private constructor keeps it the only
	 * one.
	 */
	private static PTPolicyEngine mInstance = new PTPolicyEngine();

	/**
	 * The queue is unbounded, so add never waits for space. take blocks until an element arrives.
	 */
	private BlockingQueue<IPolicyControl> mQueue = new LinkedBlockingQueue<IPolicyControl>();

	final private static String CANNOT_CONNECT = "Fails to communicate with {} while syncing ptpolicy. ";

	final private static String CLEAN_NOK = "Fails to clean policy on {}.";

	final private static String SYNC_NOK = "Fails to sync policy on {}.";

	final private static String BEING_ON_SCHEDULE = "The policy is on schedule. Please wait for adding the policy.";

	final private static String ON_SCHEDULE = "The policy is on schedule.";

	final private static String BEING_OUT_OF_SCHEDULE = "The policy is out of schedule. Please wait for removing the policy.";

	final private static String OUT_OF_SCHEDULE = "The policy is out of schedule.";

	final private static String OK_MSG = "The policy is processed successfully.";

	/**
	 * This one status object is reused for every write in the check and recalculation methods.
	 * Each writer sets both exit code and summary just before its DAO call, so no field carries
	 * over from an earlier policy.
	 */
	private IPluginState mStatus = new PluginStateImpl(ExitCodeEnum.OK, OK_MSG);

	private IGroupPolicyCalculator mCalculator = null;

	private IDao mDao = DaoFactory.getDao();

	private DateTimeSupport dateTimeSupport = new DateTimeSupport();

	private PTPolicyEngine() {

	}

	/**
	 * Get instance of the PTPolicyEngine in order to control IPMI Power cap on
	 * server(s)
	 * 
	 * @return the single instance of PTPolicyEngine
	 */
	public static PTPolicyEngine getInstance() {
		return mInstance;
	}

	/**
	 * Clear the queue of power control engine.
	 */
	public void clearQueue() {
		// Pending controls are dropped without being executed.
		mQueue.clear();
	}

	/**
	 * Get the size of queue in the instance of PTPolicyEngine
	 * 
	 * @return int type size of queue
	 */
	public int getQueueCount() {
		return mQueue.size();
	}

	/**
	 * Put a policy control into the queue
	 * 
	 * @param aPolicyControl
	 *            aPolicyControl
	 */
	public synchronized void acceptPolicyControl(
			IPolicyControl aPolicyControl) {
		// The queue is thread-safe on its own. Because this method and recalculation are both
		// synchronized on the engine, an add cannot interleave with a running recalculation.
		mQueue.add(aPolicyControl);
	}

	/**
	 * Take policy control from queue, when blocking queue is empty, this
	 * function will be blocked.
	 * 
	 * @return IPolicyControl
	 * @throws InterruptedException
	 *             interrupted exception
	 */
	public IPolicyControl takePolicyControl()
			throws InterruptedException {
		return mQueue.take();
	}

	/**
	 * Poll policy control from queue, when blocking queue is empty, this
	 * function will be blocked with timeout parameter.
	 * 
	 * @param aTimeout
	 *            timeout
	 * @param aUnit
	 *            aUnit
	 * @return IPolicyControl
	 * @throws InterruptedException
	 *             interrupted exception
	 */
	public IPolicyControl poolPolicyControl(long aTimeout,
			TimeUnit aUnit) throws InterruptedException {
		// Returns null if no control arrives within the timeout.
		return mQueue.poll(aTimeout, aUnit);
	}

	/**
	 * Get the calculator in order to calculate the group policy.(ex:
	 * ExponentialCalculator)
	 * 
	 * @return calculator
	 */
	public IGroupPolicyCalculator getCalculator() {
		return mCalculator;
	}

	/**
	 * Set the calculator in order to calculate the group policy.(ex:
	 * ExponentialCalculator)
	 * 
	 * @param aCalculator
	 *            calculator
	 */
	public void setCalculator(IGroupPolicyCalculator aCalculator) {
		this.mCalculator = aCalculator;
	}

	/**
	 * Get a Dao (Data Access Object) to access the database server.
	 * 
	 * @return Data access object
	 */
	public IDao getDao() {
		return mDao;
	}

	/**
	 * Define a Dao (Data Access Object) to access the database server.
	 * 
	 * @param aDao
	 *            aDao
	 */
	public void setDao(IDao aDao) {
		this.mDao = aDao;
	}

	public void setDateTimeSupport(DateTimeSupport dateTimeSupport) {
		this.dateTimeSupport = dateTimeSupport;
	}

	/**
	 * Check if schedule ptpolicy on those hosts.
	 * 
	 * @param aHostItems
	 *            aHostItems
	 * @return ExecResultCollector
	 */
	public IExecResultCollector checkScheduledHostPolicy(
			List<IHostItem> aHostItems) {

		List<IPTPolicyObject> ptpolicies = null;
		ExecResultCollector collector = new ExecResultCollector();
		IExecResult result = null;
		IHostObject hostObj = null;
		boolean isDateInRange = false;
		boolean isAlreadyActive = false;
		boolean hasActivePolicy = false;
		int powerLimit = 0;
		// This is never set to true in this method, so every control built here is a host control.
		boolean isGroupPolicy = false;
		String msg = null;
		ExitCodeEnum exitcode = ExitCodeEnum.OK;

		for (IHostItem hostItem : aHostItems) {
			hostObj = hostItem.getObject();
			ptpolicies = hostObj.getPTPolicies();
			// First, loop all policies to check schedule and active
			for (IPTPolicyObject policyObj : ptpolicies) {
				// permanent policy does not need to check schedule
				if (policyObj.getPermanent())
					continue;
				// Disabled policies produce neither a result nor a status write.
				if (!policyObj.getEnabled())
					continue;

				PolicyControl pc = null;
				result = null;
				// msg is reset for each policy, so the in-range-and-already-active branch, which
				// sets no message, leaves the stored status untouched.
				msg = null;
				exitcode = ExitCodeEnum.OK;

				// The current time comes from dateTimeSupport, which setDateTimeSupport can
				// replace.
				isDateInRange = PeriodUtil.isDateDuringPeriod(
						policyObj.getSchedulePeriod(),
						dateTimeSupport.getNow());
				isAlreadyActive = PolicyUtil.IsActivePolicy(policyObj);
				hasActivePolicy = PolicyUtil.hasActivePolicy(hostObj);

				logger.info(
						"ptpolicy: {}, isDateInRange:{}, isAlreadyActive : {}, hasActivePolicy: {}",
						new Object[] {
								policyObj.getKey(),
								isDateInRange,
								isAlreadyActive,
								hasActivePolicy
						});

				// If the threshold is a fractional number, intValue() drops the fraction, so 250.7
				// becomes a limit of 250.
				powerLimit = policyObj.getThreshold().intValue();

				if (isDateInRange && !isAlreadyActive) {
					if (!hasActivePolicy) {
						exitcode = ExitCodeEnum.OK;
						msg = BEING_ON_SCHEDULE;
						logger.info("Current time is in the date range. schdule = {}",
								policyObj.getSchedulePeriod().getConfig().toFileString());
						pc = new PolicyControl(
								ModelOperationEnum.ADD,
								PolicyOpEnum.ADD, hostObj.getKey(),
								policyObj.getKey(), powerLimit, isGroupPolicy);
						result = new ExecResult(policyObj.getKey(),
								ExitCodeEnum.OK, getSyncMessage(hostObj.getKey(),
										PolicyStatusEnum.WAIT_FOR_ADD));
					} else {
						// Another policy is already active on this host, so the scheduled one is
						// not queued and is reported as a CRITICAL conflict instead.
						exitcode = ExitCodeEnum.CRITICAL;
						msg = "Conflict power policies on '" + hostObj.getKey() + "'.";
						result = new ExecResult(policyObj.getKey(),
								ExitCodeEnum.CRITICAL, msg);
					}
				} else if (isDateInRange && isAlreadyActive) {
					// check if the policy got changed or not
					boolean isDirty = hostItem.isScheduledPTPolicyChanged();
					if(isDirty){
						logger.info("scheduled ptpolicy threshold is dirty.");
						pc = new PolicyControl(
								ModelOperationEnum.UPDATE,
								PolicyOpEnum.UPDATE, hostObj.getKey(),
								policyObj.getKey(), powerLimit, isGroupPolicy);
						// Do not update DB here
						result = new ExecResult(policyObj.getKey(),
								ExitCodeEnum.OK, getSyncMessage(hostObj.getKey(),
										PolicyStatusEnum.WAIT_FOR_UPDATE));

						// The changed flag belongs to the host item, not to one policy. It is
						// cleared once the update is queued so that the next check does not queue
						// the same update again.
						hostItem.setScheduledPTPolicyChanged(false);
					}
				} else if (!isDateInRange && isAlreadyActive) {
					exitcode = ExitCodeEnum.OK;
					msg = BEING_OUT_OF_SCHEDULE;
					logger.info("Current time is not in the date range. schdule = {}",
							policyObj.getSchedulePeriod().getConfig().toFileString());
					// Leaving the schedule is queued as a DELETE model operation with DISABLE as
					// the node operation.
					pc = new PolicyControl(ModelOperationEnum.DELETE,
							PolicyOpEnum.DISABLE,
							hostObj.getKey(), policyObj.getKey(),
							powerLimit, isGroupPolicy);
					result = new ExecResult(policyObj.getKey(),
							ExitCodeEnum.OK, getSyncMessage(hostObj.getKey(),
									PolicyStatusEnum.WAIT_FOR_DELETE));
				} else {
					exitcode = ExitCodeEnum.OK;
					msg = OUT_OF_SCHEDULE;
					result = new ExecResult(policyObj.getKey(),
							ExitCodeEnum.OK, msg);
				}

				if (null != pc)
					acceptPolicyControl(pc);

				if (null != result)
					collector.addResult(result);

				if (null != msg) {
					mStatus.setExitCode(exitcode);
					mStatus.setSummary(msg);
					mDao.updatePTPolicyStatus(policyObj, mStatus);
				}

			}
		}

		return collector;
	}

	/**
	 * Check if schedule ptpolicy on those hostgroups.
	 * 
	 * @param aPTPolicies
	 *            aPTPolicies
	 * @param aActivePowerLimitContext
	 *            aActivePowerLimitContext
	 * @return ExecResultCollector
	 */
	public IExecResultCollector checkScheduledGroupPolicy(
			List<IPTPolicyObject> aPTPolicies,
			IActivePowerLimitContext aActivePowerLimitContext) {
		ExecResultCollector collector = new ExecResultCollector();
		IExecResult result = null;
		boolean isDateInRange = false;
		boolean isAlreadyActive = false;
		boolean hasActivePolicy = false;
		IHostgroupObject hostgroupObj = null;
		String msg = null;
		ExitCodeEnum exitcode = ExitCodeEnum.OK;

		// First, loop all policies to check schedule and active
		for (IPTPolicyObject policyObj : aPTPolicies) {
			// permanent policy does not need to check schedule
			if (policyObj.getPermanent())
				continue;

			if (!policyObj.getEnabled())
				continue;

			msg = null;
			exitcode = ExitCodeEnum.OK;
			hostgroupObj = policyObj.getHostgroup();
			// A group policy without a hostgroup is skipped and adds no result.
			if (null == hostgroupObj)
				continue;

			isDateInRange = PeriodUtil.isDateDuringPeriod(
					policyObj.getSchedulePeriod(), dateTimeSupport.getNow());

			isAlreadyActive = PolicyUtil
					.IsActivePolicy(policyObj);

			hasActivePolicy = PolicyUtil
					.hasActivePolicy(hostgroupObj);

			logger.info(
					"ptpolicy: {}, isDateInRange:{}, isAlreadyActive : {}, hasActivePolicy: {}",
					new Object[] {
							policyObj.getKey(),
							isDateInRange,
							isAlreadyActive,
							hasActivePolicy
					});

			if (isDateInRange && !isAlreadyActive) {
				if (!hasActivePolicy) {
					exitcode = ExitCodeEnum.OK;
					msg = BEING_ON_SCHEDULE;
					// Activating a group policy here only marks it with the SSM id, which is
					// persisted below with the status. No policy control is queued in this branch.
					policyObj.setNmpolicyId(PolicyIdEnum.SSM.getId());
					result = new ExecResult(policyObj.getKey(),
							ExitCodeEnum.OK, msg);
				} else {
					exitcode = ExitCodeEnum.CRITICAL;
					msg = "Conflict power policies on '" + hostgroupObj.getKey() + "'.";
					result = new ExecResult(policyObj.getKey(),
							ExitCodeEnum.CRITICAL, msg);
				}
			} else if (isDateInRange && isAlreadyActive) {
				result = new ExecResult(policyObj.getKey(), ExitCodeEnum.OK,
						ON_SCHEDULE);
			} else if (!isDateInRange && isAlreadyActive) {
				// The id is cleared first, so the status write below persists the cleared id
				// together with the new status.
				policyObj.setNmpolicyId(PolicyIdEnum.NULL.getId());
				exitcode = ExitCodeEnum.OK;
				msg = BEING_OUT_OF_SCHEDULE;
				result = new ExecResult(policyObj.getKey(),
						ExitCodeEnum.OK, msg);
				// The removal controls for the group go onto the singleton queue, which is this
				// same engine's queue.
				List<IPolicyControl> pcs = PolicyUtil
						.removeGroupPolicy(policyObj, aActivePowerLimitContext);
				for (IPolicyControl pc : pcs) {
					PTPolicyEngine.getInstance().acceptPolicyControl(pc);
				}

			} else {
				exitcode = ExitCodeEnum.OK;
				msg = OUT_OF_SCHEDULE;
				result = new ExecResult(policyObj.getKey(),
						ExitCodeEnum.OK, msg);
			}

			if (null != result)
				collector.addResult(result);

			if (null != msg) {
				mStatus.setExitCode(exitcode);
				mStatus.setSummary(msg);
				mDao.updatePTPolicyStatusAndNMPolicyId(policyObj, mStatus);
			}

		}

		return collector;
	}

	/**
	 * Sync host policy from BMC
	 * 
	 * @param aHostItems
	 *            aHostItems
	 * @param aActivePowerLimitContext
	 *            IActivePowerLimitContext
	 * @return ExecResultCollector
	 */
	public IExecResultCollector syncHostPolicy(
			List<IHostItem> aHostItems, IActivePowerLimitContext aActivePowerLimitContext) {

		ExecResultCollector collector = new ExecResultCollector();
		IExecResult result = null;
		IPTConnector connector = null;
		IHostObject host = null;
		for (IHostItem hostItem : aHostItems) {
			host = hostItem.getObject();
			logger.debug("Checking host({})'s policies...", host.getKey());

			// A host without any policy is skipped before connecting and adds no result.
			if (0 == host.getPTPolicies().size())
				continue;

			IPTPolicyObject ptpolicy = PolicyUtil.getActivePolicy(host);

			try {
				// A connection failure ends work on this host with one CRITICAL result, and
				// nothing is queued for it.
				connector = hostItem.getPTConnectorEnum().makeConnector(host);
			} catch (Exception e) {
				// String.replace substitutes every literal "{}". For host key "node1" this gives
				// "Fails to communicate with node1 while syncing ptpolicy. ", and the exception
				// message is appended after it.
				String msg = CANNOT_CONNECT.replace("{}",
						host.getKey());
				result = new ExecResult(host, ExitCodeEnum.CRITICAL, msg + e.getMessage(), e);
				collector.addResult(result);
				continue;
			}

			if (null == ptpolicy) {
				try {
					PolicyStatusEnum returncode = syncPolicyIfActivePolicyNotExists(host);
					result = new ExecResult(host, ExitCodeEnum.OK, getSyncMessage(host.getKey(), returncode));
				} catch (Exception e) {
					String msg = CLEAN_NOK.replace("{}",
							host.getKey());
					result = new ExecResult(host, ExitCodeEnum.CRITICAL, msg + e.getMessage(), e);
				}

			} else {
				try {
					PolicyStatusEnum returncode = syncPolicyIfActivePolicyExists(connector, host.getKey(),
							ptpolicy, aActivePowerLimitContext);
					result = new ExecResult(host, ExitCodeEnum.OK, getSyncMessage(host.getKey(), returncode));
				} catch (Exception e) {
					String msg = SYNC_NOK.replace("{}",
							host.getKey());
					result = new ExecResult(host, ExitCodeEnum.CRITICAL, msg + e.getMessage(), e);
				}
			}

			if (null != result)
				collector.addResult(result);
		}

		return collector;
	}

	/**
	 * When active ptpolicy does not exist, choose one permanent ptpolicy of the
	 * host and queue it for adding.
	 * 
	 * @param aHostObj
	 *            aHostObj
	 * @return PolicyStatusEnum
	 * @throws PTConnectorException
	 *             connector exception
	 */
	private PolicyStatusEnum syncPolicyIfActivePolicyNotExists(IHostObject aHostObj)
			throws PTConnectorException {
		return chooseOneHostPTPolicyForReview(aHostObj);
	}

	public PolicyStatusEnum chooseOneHostPTPolicyForReview(IHostObject aHostObj) {
		PolicyStatusEnum code = PolicyStatusEnum.MAINTAINED;
		boolean isGroupPolicy = false;

		// Only the first permanent policy in the map's iteration order is queued for adding, one
		// per call. With no permanent policy, nothing is queued and MAINTAINED is returned.
		Map<String, Integer> reviewPtpolicyMap = PolicyUtil.getPermanentPolicyList(aHostObj);
		for (Iterator<Map.Entry<String, Integer>> iterator = reviewPtpolicyMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, Integer> ptPolicyEntry = iterator.next();
			
			IPolicyControl addPC = new PolicyControl(
					ModelOperationEnum.ADD,
					PolicyOpEnum.ADD,
					aHostObj.getKey(),
					ptPolicyEntry.getKey(), ptPolicyEntry.getValue(),
					isGroupPolicy);

			acceptPolicyControl(addPC);
			code = PolicyStatusEnum.WAIT_FOR_ADD;
			break;
		}
		return code;
	}

	private PolicyStatusEnum syncPolicyIfActivePolicyExists(IPTConnector aConnector,
			String aHostKey, IPTPolicyObject aPtpolicy, IActivePowerLimitContext aActivePowerLimitContext)
			throws PTConnectorException {

		NodePolicy srcNP = null;
		NodePolicy targetNP = null;
		PolicyControl updatePC = null;
		PolicyControl disablePC = null;
		PolicyStatusEnum code = PolicyStatusEnum.MAINTAINED;

		int powerLimit = aPtpolicy.getThreshold().intValue();

		boolean isGroupPolicy = false;
		srcNP = PolicyUtil.convertToNodePolicy(powerLimit, aPtpolicy);

		// A disabled policy is queued for removal before the node is queried, so this path reads
		// nothing from the node.
		if(!srcNP.getEnabled()){
			//The policy is disabled, remove it.
			disablePC = new PolicyControl(ModelOperationEnum.DELETE,
					PolicyOpEnum.DISABLE, aHostKey,
					aPtpolicy.getKey(), isGroupPolicy);
			acceptPolicyControl(disablePC);
			
			code = PolicyStatusEnum.WAIT_FOR_DELETE;
			return code;
		}
		boolean exists = aConnector.policyExists(aPtpolicy.getNmpolicyId());
		
		// A policy recorded as active but missing on the node is re-sent as an UPDATE, not as an
		// ADD.
		if (false == exists) {
			updatePC = new PolicyControl(ModelOperationEnum.UPDATE,
					PolicyOpEnum.UPDATE, aHostKey, aPtpolicy.getKey(),
					powerLimit, isGroupPolicy);
			acceptPolicyControl(updatePC);
			
			code = PolicyStatusEnum.WAIT_FOR_UPDATE;
			return code;
		}

		targetNP = aConnector.getPolicy(aPtpolicy.getNmpolicyId());

		if (srcNP.equals(targetNP)) {
			// The context is filled only on the first matching sync for this host, so an existing
			// power limit entry is never overwritten here.
			if (null == aActivePowerLimitContext.getPowerLimit(aHostKey)) {
				// add the current power budget to the context of policy
				aActivePowerLimitContext.addPowerLimit(aHostKey,
						PolicyUtil.convertToIPTPolicyItem(
								powerLimit, aPtpolicy));
				// synchronize the policy status with the stored policy bean
				PolicyBean policyBean = mDao.getPolicyBean(aPtpolicy);
				// Only a stored status that is still pending is promoted to OK; any other stored
				// status is kept.
				if (policyBean.getServerReturnCode().equals(
						ExitCodeEnum.PENDING.getValue())) {
					String addOKMsg = "The policy is added to "
							+ aConnector.getName()
							+ " successfully.";
					IPluginState status = new PluginStateImpl(
							ExitCodeEnum.OK, addOKMsg);
					mDao.updatePTPolicyStatus(aPtpolicy,
							status);
				}
			}
			return code;
		} else if (!srcNP.equals(targetNP)) {
			if (srcNP.getEnabled()) {
				updatePC = new PolicyControl(ModelOperationEnum.UPDATE,
						PolicyOpEnum.UPDATE, aHostKey,
						aPtpolicy.getKey(), powerLimit,
						isGroupPolicy);

				acceptPolicyControl(updatePC);
				code = PolicyStatusEnum.WAIT_FOR_UPDATE;

			} else {
				disablePC = new PolicyControl(ModelOperationEnum.DELETE,
						PolicyOpEnum.DISABLE, aHostKey,
						aPtpolicy.getKey(), isGroupPolicy);
				acceptPolicyControl(disablePC);
				code = PolicyStatusEnum.WAIT_FOR_DELETE;
			}

		}
		return code;
	}

	public IExecResultCollector syncGroupPolicy(List<IPTPolicyObject> aPtpolicies,
			IMonitorItemContext aMonitorItemContext, IActivePowerLimitContext aActivePowerLimitContext) {
		ExecResultCollector collector = new ExecResultCollector();
		IExecResult result = null;
		PolicyStatusEnum returncode = null;
		for (IPTPolicyObject ptpolicy : aPtpolicies) {
			// Policies without a hostgroup add no result to the collector.
			if(null == ptpolicy.getHostgroup()) {
				continue;
			}
			String hostgroup = ptpolicy.getHostgroup().getKey();

			// Whether a group policy counts as active depends only on its stored nmpolicyId; the
			// nodes are not queried.
			if (PolicyIdEnum.isActive(ptpolicy.getNmpolicyId())) {
				returncode = syncPolicyIfActivePolicyExists(hostgroup, ptpolicy, aActivePowerLimitContext);
			} else {
				returncode = syncPolicyIfActivePolicyNotExists(ptpolicy.getHostgroup(), aMonitorItemContext, aActivePowerLimitContext);
			}
			result = new ExecResult(ptpolicy, ExitCodeEnum.OK, getSyncMessage(hostgroup, returncode));
			collector.addResult(result);
		}

		return collector;
	}

	private PolicyStatusEnum syncPolicyIfActivePolicyExists(String aHostgroupKey,
			IPTPolicyObject aPtpolicy, IActivePowerLimitContext aActivePowerLimitContext) {
		PolicyStatusEnum code = PolicyStatusEnum.MAINTAINED;

		// Check whether the group policy is disabled or not
		if (aPtpolicy.getEnabled()) {
			return code;
		}

		// disable the group policy, and remove it
		IPluginState defaultStatus = new PluginStateImpl(ExitCodeEnum.OK,
				OK_MSG);
		List<IPolicyControl> result = PolicyUtil.removeGroupPolicy(aPtpolicy, aActivePowerLimitContext);
		if (null != result) {
			for (IPolicyControl pc : result) {
				acceptPolicyControl(pc);
			}
		}

		code = PolicyStatusEnum.WAIT_FOR_DELETE;
		// The removals are queued first. Then the id is cleared and persisted with an OK status.
		aPtpolicy.setNmpolicyId(PolicyIdEnum.NULL.getId());
		mDao.updatePTPolicyStatusAndNMPolicyId(aPtpolicy, defaultStatus);
		return code;
	}

	private PolicyStatusEnum syncPolicyIfActivePolicyNotExists(IHostgroupObject aHostgroupObj,
			IMonitorItemContext aMonitorItemContext, IActivePowerLimitContext aActivePowerLimitContext) {
		return chooseOneGroupPTPolicyForReview(aHostgroupObj);
	}

	public PolicyStatusEnum chooseOneGroupPTPolicyForReview(IHostgroupObject aHostgroupObj) {
		IPTPolicyObject ptpolicyObj = null;
		IPluginState defaultStatus = new PluginStateImpl(ExitCodeEnum.OK, OK_MSG);
		// Only the first permanent policy in the map's iteration order is marked with the SSM id
		// and persisted, and no control is queued. An empty map returns MAINTAINED.
		Map<String, Integer> reviewPtpolicyMap = PolicyUtil.getPermanentPolicyList(aHostgroupObj);
		PolicyStatusEnum code = PolicyStatusEnum.MAINTAINED;
		for (Iterator<String> iterator = reviewPtpolicyMap.keySet().iterator(); iterator.hasNext();) {
			String ptpolicyKey = iterator.next();
			ptpolicyObj = aHostgroupObj.getPTPolicy(ptpolicyKey);
            ptpolicyObj.setNmpolicyId(PolicyIdEnum.SSM.getId());
            mDao.updatePTPolicyStatusAndNMPolicyId(ptpolicyObj, defaultStatus);
			code = PolicyStatusEnum.WAIT_FOR_ADD;
			break;
		}
		return code;
	}

	/**
	 * Clean PTPolicy on Nodes
	 * 
	 * @param aHostItems
	 *            aHostItems
	 */
	public void clearPTPolicyOnHost(List<IHostItem> aHostItems) {
		IPTConnector connector = null;
		IHostObject host = null;
		for (IHostItem hostItem : aHostItems) {
			host = hostItem.getObject();

			try {
				// A host that cannot be connected is skipped without a log entry.
				connector = hostItem.getPTConnectorEnum().makeConnector(host);
			} catch (Exception e) {
				continue;
			}

			try {
				// Only the policy carrying the SSM id is removed; any other policy on the node is
				// left in place.
				if (true == connector.policyExists(PolicyIdEnum.SSM.getId())) {
					connector.deletePolicy(PolicyIdEnum.SSM.getId());
				}
			} catch (PTConnectorException e) {
				String msg = CLEAN_NOK.replace("{}",
						host.getKey());
				logger.warn("[{}] Delete policy failed: {}",
						host.getIpmiAddress(), msg);
			}
		}
	}

	/**
	 * Calculate to limit group control
	 * 
	 * @param aMonitorItemContext
	 *            The monitor item context is to access the monitor result.(ex:
	 *            Power consumption of each host)
	 * @param aActivePowerLimitContext
	 *            The policy item context is to access the limit result.(each
	 *            nodes power limits in a group)
	 * @param aPTPolicy aPTPolicy
	 * @deprecated
	 * @return ExecResultCollector
	 */
	@Deprecated
	public IExecResultCollector calculation(
			IMonitorItemContext aMonitorItemContext,
			IActivePowerLimitContext aActivePowerLimitContext,
			IPTPolicyObject aPTPolicy) {

		IExecResultCollector execCollector = recalculation(aMonitorItemContext,
				aActivePowerLimitContext, aPTPolicy);
		IPluginState defaultStatus = new PluginStateImpl(ExitCodeEnum.OK,
				OK_MSG);

		for (IExecResult exec : execCollector.getResults()) {
			// Only the first result keyed by this policy is considered.
			if (!aPTPolicy.equals(exec.getKey()))
				continue;

			if (exec.isFail()) {
				defaultStatus.setExitCode(ExitCodeEnum.CRITICAL);
				defaultStatus.setSummary(exec.getMessage());
			}
			break;
		}

        // The policy is marked with the SSM id and persisted even when the calculation failed.
        // Only the summary carries the failure.
        aPTPolicy.setNmpolicyId(PolicyIdEnum.SSM.getId());
        mDao.updatePTPolicyStatusAndNMPolicyId(aPTPolicy, defaultStatus);

		return execCollector;
	}

	/**
	 * Calculate new limit group control
	 * 
	 * @param aMonitorItemContext
	 *            The monitor item context is to access the monitor result.(ex:
	 *            Power consumption of each host)
	 * @param aPolicyItemContext
	 *            The policy item context is to access the limit result.(each
	 *            nodes power limits in a group)
	 * @param aPTPolicy
	 *            A new policy of the hostgroup.
	 * @deprecated
	 * @return ExecResultCollector
	 */
	@Deprecated
	private IExecResultCollector recalculation(
			IMonitorItemContext aMonitorItemContext,
			IActivePowerLimitContext aPolicyItemContext,
			IPTPolicyObject aPTPolicy) {

		ExecResultCollector collector = new ExecResultCollector();

		if (null == aMonitorItemContext || null == aPolicyItemContext)
			return collector;

		if (null == aPTPolicy)
			return collector;

		logger.info("Add a ptpolicy = {}", aPTPolicy);

		List<IPTPolicyObject> ptpolicies = new LinkedList<IPTPolicyObject>();
		ptpolicies.add(aPTPolicy);

		return recalculation(aMonitorItemContext, aPolicyItemContext,
				ptpolicies);

	}

	/**
	 * Calculate new limit group control
	 * 
	 * @param aMonitorItemContext
	 *            The monitor item context is to access the monitor result.(ex:
	 *            Power consumption of each host)
	 * @param aPolicyItemContext
	 *            The policy item context is to access the limit result.(each
	 *            nodes power limits in a group)
	 * @param aPTPolicies
	 *            The changed ptpolicy list.
	 * @return ExecResultCollector
	 */
	public synchronized IExecResultCollector recalculation(
			IMonitorItemContext aMonitorItemContext,
			IActivePowerLimitContext aPolicyItemContext,
			List<IPTPolicyObject> aPTPolicies) {
		ExecResultCollector collector = new ExecResultCollector();

		// Missing contexts or an empty list return an empty collector, without queuing anything or
		// writing any status.
		if (null == aMonitorItemContext || null == aPolicyItemContext)
			return collector;

		if (null == aPTPolicies || aPTPolicies.size() == 0)
			return collector;
		
		if(1 == aPTPolicies.size()){
			// These single-policy log lines call getHostgroup(), so a lone policy must have a
			// hostgroup when it reaches this point.
			logger.info("Add a ptpolicy = {}", aPTPolicies.get(0).getKey());
			logger.info("The effective power budget of the group policy: {} ",
					aPTPolicies.get(0).getEffectivePowerBudget());
			logger.info("The resolved host size of the hostgroup: {} ",
					aPTPolicies.get(0).getHostgroup().getResolvedHosts().size());
		} else {
			logger.info("Start to recalculate for {} ptpolicies.", aPTPolicies.size());
		}

		// Without a configured calculator, a new ExponentialCalculator is built for each call.
		IGroupPolicyCalculator calculator = null == mCalculator ? new ExponentialCalculator()
				: mCalculator;

		List<IPolicyControl> result = calculator
				.withMonitorItemContext(aMonitorItemContext)
				.withPolicyItemContext(aPolicyItemContext)
				.calc(aPTPolicies, collector);
		if (null != result) {
			logger.info("The calculation result count of host policy: {} ", result.size());
			for (IPolicyControl pc : result) {
				logger.info("The calculation result of host policy: {} ", pc.toString());
				acceptPolicyControl(pc);
			}

		} 

		IPTPolicyObject ptpolicyObj = null;
		for (IExecResult exec : collector.getResults()) {
			// Every result the calculator adds to the collector must be keyed by its policy
			// object. Any other key type fails this cast with a ClassCastException and stops the
			// status writes for the remaining results.
			ptpolicyObj = (IPTPolicyObject) exec.getKey();
			if (exec.isFail()) {
				mStatus.setExitCode(ExitCodeEnum.CRITICAL);
				mStatus.setSummary(exec.getMessage());
			} else {
				mStatus.setExitCode(ExitCodeEnum.OK);
				mStatus.setSummary(OK_MSG);
			}
            mDao.updatePTPolicyStatusAndNMPolicyId(ptpolicyObj, mStatus);
		}

		return collector;
	}

	/**
	 * Message format for Policy
	 * @param aHostOrHostgroupKey host or hostgroup key
	 * @param aStatus policy status
	 * @return message
	 */
	private String getSyncMessage(String aHostOrHostgroupKey,PolicyStatusEnum aStatus){
		// For key "rack1" this builds "Policy on rack1 " followed by the status message.
		StringBuffer sb = new StringBuffer("Policy on ");
		sb.append(aHostOrHostgroupKey);
		sb.append(" ");
		sb.append(aStatus.getMessage());
		
		return sb.toString();
	}

}
