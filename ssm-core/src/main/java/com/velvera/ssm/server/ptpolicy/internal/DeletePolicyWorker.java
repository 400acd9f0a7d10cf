/*
 * Applies a delete request to a single host. It confirms that the request is a DELETE and removes
 * the SSM policy through DeletePolicyCommand. On success it drops the host's entry from the shared
 * active power-limit context, and for non-group requests it then re-applies the host's permanent
 * policies through AddPolicyWorker until one of them succeeds. Disable requests also reset the
 * policy's NM ID and store the status. The with... setters must set the collaborators before
 * execution.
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
import com.velvera.ssm.server.ptpolicy.IPolicyOrderStrategy;
import com.velvera.ssm.server.ptpolicy.IPolicyWorker;
import com.velvera.ssm.server.ptpolicy.PolicyOrderFactory;
import com.velvera.ssm.server.ptpolicy.enums.PolicyIdEnum;
import com.velvera.ssm.server.ptpolicy.enums.PolicyOpEnum;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeletePolicyWorker implements IPolicyWorker {

	private final static Logger logger = LoggerFactory.getLogger(DeletePolicyWorker.class);
	
	private ServerModelContextAdapter mAdapter = null;
	private IMonitorItemContext mMonitorItemContext = null;
	private IActivePowerLimitContext mActivePowerLimitContext = null;
	private IPolicyControl mPolicyControl = null;
	private IDao mDao = null;
	
	public DeletePolicyWorker() {
		// The DAO comes from the factory by default, and it is also passed to the AddPolicyWorker
		// instances created during review.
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
		
		// A request with any other model operation is refused as CRITICAL before any lookup or
		// side effect.
		if (ModelOperationEnum.DELETE != mPolicyControl.getModelOpEnum()) {		
			String msg = "Incorrect model operation for DeletePolicyCommand"; 
			logger.warn("{} : {}",msg, mPolicyControl.getModelOpEnum());
		
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg+" : "+mPolicyControl.getModelOpEnum()+".");
		}
		
		IHostObject hostObj = mAdapter.getHost(mPolicyControl.getHostKey());
		// The policy object may be null. The delete itself needs only the host, and the policy
		// object is used only for the disable bookkeeping below.
		IPTPolicyObject ptPolicyObj = mAdapter.getPTPolicy(mPolicyControl.getPTPolicyKey());
	
		boolean isGroupPolicy = mPolicyControl.isGroupPolicy();
		
		IPluginState status = null;
		
		// When the host is missing the status is WARNING, so nothing is removed from the context
		// and no review follows.
		if (null == hostObj) {
			String msg = "The host is null.";
			logger.warn(msg);
			
			status = new PluginStateImpl(ExitCodeEnum.WARNING, msg);
		} else {
			// Get the monitor item of the host object.
			IMonitorItem monitorItem = mMonitorItemContext.getMonitorItem(hostObj.getKey());
			
			// Execute delete policy command.
			status = new DeletePolicyCommand()
					.execute(monitorItem == null ? null : (IHostItem) monitorItem, null);		
		}
		
		// Regardless the policy exists or not, remove the power limit information from the active power limit context.
		if (ExitCodeEnum.OK == status.getExitCode()) {
			// OK includes the case where the host had no SSM policy, because the command treats
			// that as a successful delete.
			mActivePowerLimitContext.removePowerLimit(mPolicyControl.getHostKey());
			
			// Only disable requests for host-level policies reset the NM ID, and this happens
			// before the DAO update below.
			if (mPolicyControl.getPolicyOpEnum().equals(PolicyOpEnum.DISABLE) 
					&& null != ptPolicyObj && null != ptPolicyObj.getHost()) {
				ptPolicyObj.setNmpolicyId(PolicyIdEnum.NULL.getId());
			}
		}
		
		logger.info("ActivePowerLimit: \n{}", mActivePowerLimitContext.getInfo());
		
		// Only disable requests that are not group requests are stored. Other delete requests
		// leave the stored policy record unchanged.
		if (mPolicyControl.getPolicyOpEnum().equals(PolicyOpEnum.DISABLE) && !isGroupPolicy) {
			mDao.updatePTPolicyStatusAndNMPolicyId(ptPolicyObj, status);
		}
		
		if (ExitCodeEnum.OK == status.getExitCode() && !isGroupPolicy) {
			// The review runs only after a successful non-group delete. An OK status implies the
			// host was found, so hostObj is non-null here.
			goReview(mAdapter, mMonitorItemContext, hostObj, mActivePowerLimitContext);
		}
		
		return status;
	}

	// Re-apply the first permanent policy of the host that can be added successfully.
	private synchronized void goReview(ServerModelContextAdapter aAdapter, 
			IMonitorItemContext aMonitorItemContext, IHostObject aHostObj, 
			IActivePowerLimitContext aActivePowerLimitContext) {
		logger.debug("Reviewing Permanent Policy...");

		boolean isGroupPolicy = false;
		// The factory's strategy decides the order in which permanent policy keys are tried. The
		// method is synchronized on this worker instance only, so reviews run by different workers
		// are not serialized against each other.
		IPolicyOrderStrategy orderStrategy = PolicyOrderFactory.getOrderStrategy();
		Set<String> reviewList = orderStrategy.getOrders(aHostObj);
		
		for (String policyKey : reviewList) {
			logger.debug("Review policyKey = {}", policyKey);
			// Directly find the policy associate to the host.
			int powerLimit = aAdapter.getPTPolicy(policyKey).getThreshold().intValue();
			// The control is built as a non-group ADD, so AddPolicyWorker accepts it and stores
			// its status.
			PolicyControl pc = new PolicyControl(ModelOperationEnum.ADD,PolicyOpEnum.ADD,
					aHostObj.getKey(),policyKey,powerLimit,isGroupPolicy);
			// The add uses the same adapter, monitor context, shared active context and DAO, so a
			// successful add registers the host's limit again in the context entry that was just
			// cleared.
			IPluginState state = new AddPolicyWorker()
					.withServerModelContextAdapter(aAdapter)
					.withMonitorItemContext(aMonitorItemContext)
					.withActivePowerLimitContext(aActivePowerLimitContext)
					.withPolicyControl(pc)
					.withDao(mDao)
					.executePolicyControl();
			
			// A WARNING or CRITICAL add moves on to the next key. For example, with keys A, B and
			// C, if A fails and B succeeds, then C is never tried. If every key fails, the host is
			// left with no active limit.
			if (state.getExitCode() == ExitCodeEnum.OK) {
				logger.info("Exit review");
				break;
			}
		}
	}
	
	@Override
	public void run() {		
		// The returned status is discarded here, and the review still runs whenever the delete
		// succeeds.
		executePolicyControl();
	}
}
