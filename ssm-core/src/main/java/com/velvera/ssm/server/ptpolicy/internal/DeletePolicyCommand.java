/*
 * Removes the policy with the SSM ID from a host through the host's PT connector and reports the
 * outcome as a plugin state. execute checks, in order, the host item, its host object and its
 * connector type, and returns WARNING at the first one missing. A failure while building the
 * connector or deleting the policy returns CRITICAL with the exception message.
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
import com.velvera.ssm.server.ptpolicy.enums.PTConnectorEnum;
import com.velvera.ssm.server.ptpolicy.enums.PolicyIdEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeletePolicyCommand implements IPolicyCommand {
	
	private final static Logger logger = LoggerFactory.getLogger(DeletePolicyCommand.class);

	@Override
	public IPluginState execute(IHostItem aHostItem, NodePolicy aNodePolicy) {
		
		IPluginState status = null;
		
		// Check the host item
		if (null == aHostItem) {
			String msg = "The host monitor item is null.";
			logger.warn(msg);
			
			status = new PluginStateImpl(ExitCodeEnum.WARNING, msg);
			return status;
		}
		
		// Get the host object from the monitor
		IHostObject hostObj = aHostItem.getObject();
		if (null == hostObj) {
			String msg = "The host object is null.";
			logger.warn(msg);
			
			status = new PluginStateImpl(ExitCodeEnum.WARNING, msg);
			return status;
		}	
		
		// Prepare the PTConnector
		PTConnectorEnum ptConn = aHostItem.getPTConnectorEnum();
		if (null == ptConn) {
			String msg = "The host is not PTConnector supported.";
			logger.warn(msg);
			
			status = new PluginStateImpl(ExitCodeEnum.WARNING, msg);
			return status;
		}
		
		IPTConnector connector = null;
		try {
			// Unlike the checks above, a failure to build the connector is CRITICAL, and the
			// exception message becomes the status text.
			connector = ptConn.makeConnector(hostObj);
		} catch (Exception e) {
			status = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
			return status;
		}

		// Delete the policy
		try {
			doDelete(connector, aNodePolicy);
			logger.info("Policy {} on {}({}) is deleted successfully.", 
					PolicyIdEnum.SSM.getId(),connector.getName(), connector.getConnInfo());
			
			String delOKMsg = "The policy on "+connector.getName()+" is deleted successfully.";
			status = new PluginStateImpl(ExitCodeEnum.OK, delOKMsg);
			
		} catch (Throwable e) {
			// The error log names the host by its IPMI address and keeps the stack trace.
			status = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
			logger.error("[{}] Fails to delete policy {} on {}", hostObj.getIpmiAddress(), 
					PolicyIdEnum.SSM.getId(), connector.getName(), e);
		}

		return status;
	}
	
	/**
	 * This makes up to three attempts. An attempt that finds no SSM policy counts as success, so
	 * deleting an already removed policy returns OK. For example, if two attempts throw and the
	 * third succeeds, the result is success; if all three throw, the third throwable is rethrown.
	 */
	private void doDelete(IPTConnector aConnector, NodePolicy aNodePolicy) throws Throwable {
		int retryCount = 3;
		boolean isSuccess = false;
		Throwable e = null;

		while (!isSuccess && retryCount > 0) {
			try {
				// If the policy exists, delete it
				if (aConnector.policyExists(PolicyIdEnum.SSM.getId())) {
					aConnector.deletePolicy(PolicyIdEnum.SSM.getId());
				}
				isSuccess = true;
			} catch (Throwable t) {
				e = t;
				retryCount--;
			}
		}

		if (!isSuccess) {
			// Only the last failure is rethrown, and earlier ones are dropped.
			throw e;
		}
	}
	
}
