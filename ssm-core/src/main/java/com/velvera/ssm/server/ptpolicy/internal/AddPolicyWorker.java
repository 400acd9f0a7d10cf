/*
 * Applies an add-policy request to a single host. It confirms that the request is an ADD, then
 * resolves the host and policy objects through the model adapter. It sends a node policy to the
 * host's monitor item through AddPolicyCommand, and on success records the limit in the shared
 * active power-limit context. The constructor supplies only a default DAO, so the with... setters
 * must set the other collaborators before executePolicyControl or run is called. Non-group
 * requests also store the resulting status through the DAO.
 */
package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;
import com.velvera.ssm.server.ptpolicy.IPolicyControl;
import com.velvera.ssm.server.ptpolicy.IPolicyWorker;
import com.velvera.ssm.server.ptpolicy.NodePolicy;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;
import com.velvera.ssm.server.ptpolicy.enums.PolicyIdEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddPolicyWorker implements IPolicyWorker {

	private final static Logger logger = LoggerFactory.getLogger(AddPolicyWorker.class);
	
	/**
	 * These four fields start null, and executePolicyControl dereferences them. The active
	 * power-limit context is the same object that DeletePolicyWorker passes in during its review,
	 * so changes here are visible to it.
	 */
	private ServerModelContextAdapter mAdapter = null;
	private IMonitorItemContext mMonitorItemContext = null;
	private IActivePowerLimitContext mActivePowerLimitContext = null;
	private IPolicyControl mPolicyControl = null;
	private IDao mDao = null;
		
	public AddPolicyWorker() {
		// The DAO comes from the factory by default, and withDao replaces it. DeletePolicyWorker's
		// review uses this to pass its own DAO.
		mDao = DaoFactory.getDao();
	}
	
	@Override
	public IPolicyWorker withDao(IDao aDao) {
		this.mDao = aDao;
		return this;
	}
	
	@Override
	public IPolicyWorker withServerModelContextAdapter(ServerModelContextAdapter aAdapter) {
		this.mAdapter = aAdapter;
		return this;
	}

	@Override
	public IPolicyWorker withMonitorItemContext(IMonitorItemContext aMonitorItemContext) {
		this.mMonitorItemContext = aMonitorItemContext;
		return this;
	}

	@Override
	public IPolicyWorker withActivePowerLimitContext(IActivePowerLimitContext aActivePowerLimitContext) {
		this.mActivePowerLimitContext = aActivePowerLimitContext;
		return this;
	}
	
	@Override
	public IPolicyWorker withPolicyControl(IPolicyControl aPolicyControl) {
		this.mPolicyControl = aPolicyControl;
		return this;
	}
	
	@Override
	public IPluginState executePolicyControl() {
		
		// A request with any other model operation is refused as CRITICAL before any lookup.
		// Nothing is sent to the host, and neither the context nor the DAO is touched.
		if (ModelOperationEnum.ADD != mPolicyControl.getModelOpEnum()) {		
			String msg = "Incorrect model operation for addPolicyControl"; 
			logger.warn("{} : {}",msg, mPolicyControl.getModelOpEnum());
		
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg+" : "+mPolicyControl.getModelOpEnum()+".");
		}
		
		// Either lookup may return null. The check further down turns that case into a WARNING and
		// sends no command.
		IHostObject hostObj = mAdapter.getHost(mPolicyControl.getHostKey());
		IPTPolicyObject ptPolicyObj = mAdapter.getPTPolicy(mPolicyControl.getPTPolicyKey());
		
		Integer powerLimit = mPolicyControl.getPowerLimit();
		boolean isGroupPolicy = mPolicyControl.isGroupPolicy();
		
		IPluginState status = null;
		
		// Both objects are required to build the node policy.
		if (null != hostObj && null != ptPolicyObj) {
			// Get the monitor item of the host object.
			IMonitorItem monitorItem = mMonitorItemContext.getMonitorItem(hostObj.getKey());
			
			// Convert the power limit and the IPTPolicyObject to NodePolicy.
			NodePolicy np = PolicyUtil.convertToNodePolicy(powerLimit,ptPolicyObj);
			
			// Execute add policy command.
			status = new AddPolicyCommand()
					.execute(monitorItem == null ? null : (IHostItem) monitorItem, np);
			
			// If the policy is added successfully, update the active power limit context
			if (ExitCodeEnum.OK == status.getExitCode()) {
				
				// If the policy is a host policy, set its NM policy ID.
				if (null != ptPolicyObj.getHost()) {
					// The ID is set on the model object before the DAO update further down, so the
					// stored record carries it.
					ptPolicyObj.setNmpolicyId(PolicyIdEnum.SSM.getId());
					
					// If the power limit is a host power limit, remove the group power limit from the context.
					mActivePowerLimitContext.removePowerLimit(mPolicyControl.getHostKey());
				}
				
				// Update the active power limit.
				if (null != mActivePowerLimitContext.getPowerLimit(mPolicyControl.getHostKey())) {
					// This only logs, and addPowerLimit below still runs for the same host key.
					logger.warn("Infeasible path! Add a policy:{} into the policy context but it already exists.", mPolicyControl.getHostKey());
				}
				// The context entry is built from the same power limit and policy object as the
				// NodePolicy sent to the host, which keeps the context in step with what the host
				// was given.
				mActivePowerLimitContext.addPowerLimit(mPolicyControl.getHostKey(), 
						PolicyUtil.convertToIPTPolicyItem(powerLimit, ptPolicyObj));
			}
		} else {
			String msg = "The host or ptpolicy object is null.";
			logger.warn(msg);
			status = new PluginStateImpl(ExitCodeEnum.WARNING, msg);
		}
		
		// The context is logged on every path past the operation check, including WARNING and
		// failed commands.
		logger.info("ActivePowerLimit: \n{}", mActivePowerLimitContext.getInfo());
		
		// Update the policy status and NM policy ID.
		if (!isGroupPolicy) {
			// Only non-group requests are stored. The status is either the command's result or the
			// WARNING built above. Review adds from DeletePolicyWorker are marked non-group, so
			// they are stored too.
			mDao.updatePTPolicyStatusAndNMPolicyId(ptPolicyObj, status);
		}
		
		long end = System.currentTimeMillis();
		// The finish time is written in epoch milliseconds to standard output rather than to the
		// logger.
		System.out.println("The end time: " + end);
		
		return status;
	}

	@Override
	public void run() {		
		// The returned status is discarded here. Callers that need it should call
		// executePolicyControl directly.
		executePolicyControl();
	}
}
