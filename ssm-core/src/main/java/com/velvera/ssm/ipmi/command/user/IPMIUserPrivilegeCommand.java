/*
 * Reports the privilege level held in the IPMI config and whether that level is Administrator.
 * getPrivilege runs a callback through IpmiCommandInvoker that sends no IPMI message itself. It
 * parses ipmiConfig.getPrivilege() into a UserPrivilege and returns that value's string, or an
 * empty string when parsing gives null.
 */
package com.velvera.ssm.ipmi.command.user;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.user.UserPrivilege;
import com.velvera.ssm.bmc.user.UserPrivilegeCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

/**
 * Get user privilege by IPMI protocol.
 * 
 */
@Order(3)
public class IPMIUserPrivilegeCommand extends AbstractIPMICommand implements UserPrivilegeCommand {
	@Override
	public String getPrivilege() throws BMCCommandRequestException {
		try {
			String privilege = IpmiCommandInvoker.get().withConfig(ipmiConfig)
					.withSessionHandler(sessionControllerHandler).invoke(iface -> {
						UserPrivilege up = UserPrivilege.parse(ipmiConfig.getPrivilege());
						if (up != null) {
							return up.toString();
						}

						// An unrecognised privilege code yields "", which checkAdmin treats as not
						// administrator.
						return "";
					});

			return privilege;
		} catch (IPMIRuntimeException e) {
			// Failures from the invoker reach the caller as the mapped BMC request exception.
			throw ExceptionConverter.map(bmcConfig, e);
		}
	}

	@Override
	public boolean checkAdmin() throws BMCCommandRequestException {
		// Equal only when the string matches Administrator's string; "" from an unknown level
		// gives false.
		return getPrivilege().equals(UserPrivilege.Administrator.toString());
	}
}
