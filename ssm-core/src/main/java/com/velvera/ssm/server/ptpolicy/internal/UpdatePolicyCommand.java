package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.ptpolicy.IPTConnector;
import com.velvera.ssm.server.ptpolicy.IPolicyCommand;
import com.velvera.ssm.server.ptpolicy.NodePolicy;
import com.velvera.ssm.server.ptpolicy.enums.PTConnectorEnum;
import com.velvera.ssm.server.ptpolicy.enums.PolicyIdEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Policy command that updates the SSM policy on a host through its IPTConnector,
 * calling updatePolicy or addPolicy.
 */
public class UpdatePolicyCommand implements IPolicyCommand
{
    /**
     * The SSM policy id is used for both the existence check and the write, so each host holds a
     * single SSM policy.
     */
    private static final Logger logger = LoggerFactory.getLogger(UpdatePolicyCommand.class);

    /**
     * Updates the SSM policy on the host through the host's PT connector.
     *
     * @param aHostItem The host item for which the policy is to be updated.
     * @param aNodePolicy The node policy to be applied to the host.
     * @return The plugin state representing the result of the policy update.
     */
    @Override
    public IPluginState execute(IHostItem aHostItem, NodePolicy aNodePolicy)
    {
        // Check if the host monitor item is null
        if(null == aHostItem)
        {
            String msg = "The host monitor item is null.";
            logger.warn(msg);
            return new PluginStateImpl(ExitCodeEnum.WARNING, msg);
        }

        // Check if the host object and node policy are not null
        IHostObject hostObj = aHostItem.getObject();
        // A null host object or a null node policy falls through to the WARNING branch at the end,
        // not to CRITICAL.
        if(null != hostObj && null != aNodePolicy)
        {
            // Get the PTConnector enum for the host
           PTConnectorEnum ptConn = aHostItem.getPTConnectorEnum();
            if(null == ptConn)
            {
                String msg = "The host is not PTConnector supported.";
                logger.warn(msg);
                return new PluginStateImpl(ExitCodeEnum.WARNING, msg);
            }

            IPTConnector connector = null;
            IPluginState status = null;
            try
            {
                // Make the connector for the host
                connector = ptConn.makeConnector(hostObj);
            }
            catch(Exception e)
            {
                // A connector that cannot be built ends the call as CRITICAL without logging. The
                // message is the exception's own and may be null.
                status = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
                return status;
            }
                // Update the policy using the new connector
            try
            {
                // Update the policy with the new node policy
                doUpdate(connector, aNodePolicy);
                logger.info("Policy {} on {}({}) is updated successfully.",
                    PolicyIdEnum.SSM.getId(), connector.getName(), connector.getConnInfo());
                
                String updateOKMsg = "The policy on " + connector.getName() + " is updated successfully.";
                status = new PluginStateImpl(ExitCodeEnum.OK, updateOKMsg);
            }
            catch(Throwable e)
            {
                // Catching Throwable turns every failure from doUpdate, Errors included, into a
                // CRITICAL state. The host is logged by its IPMI address.
                status = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
                logger.error("[{}] Fails to update policy {} on {}", hostObj.getIpmiAddress(), PolicyIdEnum.SSM.getId(), connector.getName(), e);
            }
        // status is never null here: it is OK after a successful doUpdate and CRITICAL otherwise.
        return status;
        }
        else
        {
            String msg = "The host or nodepolicy object is null.";
            logger.warn(msg);
            return new PluginStateImpl(ExitCodeEnum.WARNING, msg); 
        }
    }
    /**
     * Makes up to three attempts with no delay between them. Each attempt checks again whether the
     * policy exists, so an add that failed can become an update on the next try. After three
     * failures the last throwable is rethrown.
     */
    private void doUpdate(IPTConnector aConnector, NodePolicy aNodePolicy) throws Throwable
    {
        // This counts total attempts, not retries after the first, so 3 means at most three calls.
        int retryCount = 3;
        boolean isSuccess = false;
        Throwable e = null;
        
        while (!isSuccess && retryCount > 0) {
            try {
                if (aConnector.policyExists(PolicyIdEnum.SSM.getId())) {
                    // Update the existing policy with the new node policy
                    aConnector.updatePolicy(PolicyIdEnum.SSM.getId(), aNodePolicy);
                } else {
                    // Add the policy with the new node policy
                    aConnector.addPolicy(PolicyIdEnum.SSM.getId(), aNodePolicy);
                }
                isSuccess = true;
            } catch (Throwable t) {
                retryCount--;
                e = t;
            }
        }
        
        if (!isSuccess) {
            // e is set here, because this point is reached only after three caught throwables.
            throw e;
        }
    }
}
