/*
 * Installs a node power policy on a host's BMC under the SSM policy id (8). execute checks its
 * inputs and returns WARNING when the host item, host, policy or connector type is missing. It
 * returns CRITICAL when PolicyUtil reports an active policy on the host. Otherwise it builds a
 * connector from the host's PTConnectorEnum and calls doAdd, which deletes any existing SSM policy
 * and adds the new one, with up to three attempts. Failures are logged and returned as CRITICAL
 * plugin states rather than thrown.
 */
package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.ptpolicy.IPTConnector;
import com.velvera.ssm.server.ptpolicy.IPolicyCommand;
import com.velvera.ssm.server.ptpolicy.NodePolicy;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;
import com.velvera.ssm.server.ptpolicy.enums.PTConnectorEnum;
import com.velvera.ssm.server.ptpolicy.enums.PolicyIdEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddPolicyCommand implements IPolicyCommand
{
    private static final Logger logger = LoggerFactory.getLogger(AddPolicyCommand.class);

    @Override
    public IPluginState execute(
            IHostItem aHostItem,
            NodePolicy aNodePolicy)
    {
        if (null == aHostItem)
        {
            final String msg = "The host monitor item is null.";
            logger.warn(msg);
            return new PluginStateImpl(ExitCodeEnum.WARNING, msg);
        }

        final IHostObject hostObj = aHostItem.getObject();
        if (null == hostObj || null == aNodePolicy)
        {
            final String msg = "The host or nodepolicy object is null.";
            logger.warn(msg);
            return new PluginStateImpl(ExitCodeEnum.WARNING, msg);
        }

        PTConnectorEnum ptConn = aHostItem.getPTConnectorEnum();

       	if (null == ptConn)
       	{
            final String msg = "The host is not PTConnector supported.";
            logger.warn(msg);
            return new PluginStateImpl(ExitCodeEnum.WARNING, msg);
       	}

        // This is checked before any BMC call; a conflict returns CRITICAL without being logged.
        boolean exists = PolicyUtil.hasActivePolicy(hostObj);

        if (exists)
        {
            final String msg = "Conflict static power policies on '" + hostObj.getHostName() + "'";
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }

        IPluginState status = null;
        IPTConnector connector = null;

        try
        {
            // May return null for a host without a BMC address. That null reaches doAdd, fails in
            // all three attempts there, and ends as a CRITICAL state below.
            connector = ptConn.makeConnector(hostObj);
        }
        catch (Exception e)
        {
            status = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
            return status;
        }

        try
        {
            doAdd(connector, aNodePolicy);
            logger.info("The policy {} is added to {}({}) successfully.",
                    PolicyIdEnum.SSM.getId(),
                    connector.getName(),
                    connector.getConnInfo());
            String addOKMsg = "The policy is added to " + connector.getName() + " successfully.";

            status = new PluginStateImpl(ExitCodeEnum.OK, addOKMsg);

        }
        catch (Throwable e)
        {
            // the connector is null when the host has no BMC address
            logger.error(
                    "[{}] Fails to add policy to {}",
                    hostObj.getIpmiAddress(),
                    null == connector ? null : connector.getName(),
                    e);
            status = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }

        return status;
    }

    private void doAdd(IPTConnector aConnector, NodePolicy aNodePolicy) throws Throwable
    {
        // Each attempt repeats the whole delete-then-add sequence from the start, with at most
        // three attempts and no pause between them.
        int retryCount = 3;
        boolean isSuccess = false;
        Throwable e = null;


        while (!isSuccess && retryCount > 0)
        {
            try
            {
            	// An existing policy with the same id is removed first so the add does not collide
            	// with it; for example, if id 8 exists, it is deleted and then id 8 is added.
            	if (aConnector.policyExists(PolicyIdEnum.SSM.getId()))
	            {
                	aConnector.deletePolicy(PolicyIdEnum.SSM.getId());
	            }

                aConnector.addPolicy(PolicyIdEnum.SSM.getId(), aNodePolicy);

                isSuccess = true;
            }
            catch (Throwable t)
            {
                // Only the latest failure is kept; after the third failed attempt it is rethrown
                // and earlier failures are dropped.
                e = t;

                retryCount--;
            }
        }

        if (!isSuccess)
        {
            throw e;
        }
    }
}
