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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This class executes the subclass of IPolicyWorker, UpdatePolicyWorker and
 * calls the subclass of IPTConnector, the method updatePolicy or addPolicy.
 */
public class UpdatePolicyWorker implements IPolicyWorker
{
    private static final Logger logger = LoggerFactory.getLogger(UpdatePolicyWorker.class);

    private ServerModelContextAdapter mAdapter = null;
    private IMonitorItemContext mMonitorItemContext = null;
    private IActivePowerLimitContext mActivePowerLimitContext = null;
    private IPolicyControl mPolicyControl = null;
    private IDao mDao = null;

    /**
     * Only the DAO gets a default. The adapter, the monitor item context, the active power limit
     * context and the policy control stay null until set through the with methods, and
     * executePolicyControl dereferences all of them.
     */
    public UpdatePolicyWorker()
    {
        mAdapter = null;
        mMonitorItemContext = null;
        mActivePowerLimitContext = null;
        mPolicyControl = null;
        mDao = DaoFactory.getDao();
    }

    @Override
    public IPolicyWorker withDao(IDao aDao)
    {
        mDao = aDao;
        return this;
    }

    @Override
    public IPolicyWorker withServerModelContextAdapter( ServerModelContextAdapter aAdapter)
    {
        mAdapter = aAdapter;
        return this;
    }

    @Override
    public IPolicyWorker withMonitorItemContext(IMonitorItemContext aMonitorItemContext)
    {
        mMonitorItemContext = aMonitorItemContext;
        return this;
    }

    @Override
    public IPolicyWorker withActivePowerLimitContext(IActivePowerLimitContext aActivePowerLimitContext)
    {
        mActivePowerLimitContext = aActivePowerLimitContext;
        return this;
    }

    @Override
    public IPolicyWorker withPolicyControl(IPolicyControl aPolicyControl)
    {
        mPolicyControl = aPolicyControl;
        return this;
    }

    /*
     * This method calls the subclass of IPolicyCommand, UpdatePolicyCommand
     * and calls the subclass of IPTConnector, the method updatePolicy or addPolicy.
     */
    @Override
    public IPluginState executePolicyControl()
    {
        // Only UPDATE is accepted. Any other operation returns CRITICAL before the host, the power
        // limit context or the DAO is touched.
        if(ModelOperationEnum.UPDATE != mPolicyControl.getModelOpEnum())
        {
            String msg = "Incorrect model operation for UpdatePolicyCommand";
            logger.warn("{} : {}", msg, mPolicyControl.getModelOpEnum());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg +" : " + mPolicyControl.getModelOpEnum() + ".");
        }

        // Retrieve the host object from the adapter using the host key.
        IHostObject hostObj = mAdapter.getHost(mPolicyControl.getHostKey());
       // Retrieve the PTPolicy object from the adapter using the PTPolicy key.
        IPTPolicyObject ptPolicyObj = mAdapter.getPTPolicy(mPolicyControl.getPTPolicyKey());
        // The limit is read once and feeds both the node policy and the active power limit entry,
        // so the two always agree.
        int caculatedPowerLimit = mPolicyControl.getPowerLimit();
        boolean isGroupPolicy = mPolicyControl.isGroupPolicy();
        IPluginState status = null;
        if(null != hostObj && null != ptPolicyObj)
        {
            // Retrieve the monitor item for the host
            IMonitorItem monitorItem = mMonitorItemContext.getMonitorItem(hostObj.getKey());
            // Convert the calculated power limit to a NodePolicy object
            NodePolicy np = PolicyUtil.convertToNodePolicy(caculatedPowerLimit, ptPolicyObj);
            // Execute the update policy command with the host monitor item and node policy
            status = new UpdatePolicyCommand().execute(null == monitorItem ? null : (IHostItem)monitorItem, np);
            // If the update was successful, update the active power limit context
            if(ExitCodeEnum.OK == status.getExitCode())
            {
                // Removing before adding replaces the host's entry. This happens only on OK, so
                // the context holds only limits that were applied.
                mActivePowerLimitContext.removePowerLimit(mPolicyControl.getHostKey());
                mActivePowerLimitContext.addPowerLimit(mPolicyControl.getHostKey(),
                    PolicyUtil.convertToIPTPolicyItem(caculatedPowerLimit, ptPolicyObj));
            }
        }
        else
        {
            String msg = "The host or ptpolicy object is null.";
            logger.warn(msg);
            status = new PluginStateImpl(ExitCodeEnum.WARNING, msg); 
        }
        // Logged on every call, whatever the outcome.
        logger.info("ActivePowerLimit: \n{}", mActivePowerLimitContext.getInfo());
        // Group policies skip the status write. For a single-host policy the status is stored on
        // success and on failure alike.
        if(!isGroupPolicy) 
        {
            mDao.updatePTPolicyStatus(ptPolicyObj, status);
        }
        return status;
    }
    
    @Override
    public void run()
    {
        // The returned state is dropped. The outcome is visible only through the logs, the power
        // limit context and the DAO.
        executePolicyControl();
    }

}
