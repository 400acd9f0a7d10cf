/*
 * Changes the password of the IPMI user whose name is in the config. setPassword stores the new
 * password in a field and runs executeCommand through IpmiCommandInvoker with this config and
 * session handler, turning IPMIRuntimeException into BMCCommandRequestException. executeCommand
 * checks the session privilege, searches user IDs for the configured name, sends Set User Password
 * for that ID and turns the completion code into true or an exception.
 */
package com.velvera.ssm.ipmi.command.user;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.user.PasswordCommand;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIAccessDeniedException;
import com.velvera.ssm.ipmi.command.exceptions.IPMIInvalidBmcPasswordRuleException;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.nio.charset.StandardCharsets;

/**
 * Set the password of the configured BMC user by IPMI protocol.
 * 
 */
@Order(3)
public class IPMIPasswordCommand extends AbstractIPMICommand implements PasswordCommand {
	/**
	 * Carries the value from setPassword into the executeCommand callback, so it is assigned
	 * before the invoker runs.
	 */
	private String password;

	@Override
	public boolean setPassword(String password) throws BMCCommandRequestException {
		this.password = password;
		try {
			return IpmiCommandInvoker.get().withConfig(ipmiConfig)
					.withSessionHandler(sessionControllerHandler).invoke(this::executeCommand);
		} catch (IPMIRuntimeException e) {
			// ExceptionConverter turns the IPMI failure into the request exception, using
			// bmcConfig.
			throw ExceptionConverter.map(bmcConfig, e);
		}
	}

	private boolean executeCommand(IPMIInterface iface) {
		// Only administrator (4) and operator (3) privileges may change the password.
		if (ipmiConfig.getPrivilege() != 4
				&& ipmiConfig.getPrivilege() != 3) {
			// A user-level privilege (2) fails here, before any message is sent.
			throw new IPMIAccessDeniedException();
		}

		IPMIMessagingCommand msgCommand = ipmiCommandCreator.createCommand(IPMIMessagingCommand.class, iface);
		// The user ID must be found first, because the set command addresses the user by ID and
		// not by name.
		byte uid = getUserId(msgCommand);

		IPMIMessage resMessage = msgCommand.setUserPasswordCommand(
				uid,
				(byte) 2,
				this.password);

		// A null response means no reply was received, which is distinct from a non-zero
		// completion code.
		if (null == resMessage) {
			throw new IPMIRuntimeException("Can't execute Set User password");
		}

		return completionCodeHandle(resMessage.completionCode);
	}

	/**
	 * Never returns false: zero gives true, and every other code throws. Codes 0x80 and 0x81 get
	 * fixed texts, 0xC8 gets its own password-rule exception type, and all remaining codes go
	 * through IPMIRuntimeException.as.
	 */
	private boolean completionCodeHandle(byte completionCode) {
		if (completionCode == 0) {
			return true;
		}

		if (completionCode == (byte) 0x80) {
			throw new IPMIRuntimeException("(mandatory) password test failed. Password size correct, but password data does not match stored value.");
		} else if (completionCode == (byte) 0x81) {
			throw new IPMIRuntimeException("(mandatory) password test failed. Wrong password size was used");
		} else if (completionCode == (byte) 0xC8) {
			throw new IPMIInvalidBmcPasswordRuleException(GlobalDefine.getCompletionCodeString(completionCode));
		}

		throw IPMIRuntimeException.as(completionCode);
	}

	private byte getUserId(IPMIMessagingCommand msgCommand) {
		// Scans IDs 2 through 10 inclusive and returns the first match. IDs 0 and 1 are not
		// checked, and a failed name lookup for any ID stops the scan with an exception instead of
		// skipping that ID.
		for (byte i = 0x02; i <= 0x0A; i++) {
			String tempUserName = getUserNameByID(i, msgCommand);

			// Exact, case-sensitive comparison; if the configured name is null nothing matches and
			// the "No user" exception follows.
			if (tempUserName.equals(ipmiConfig.getUserName())) {
				return i;
			}
		}

		throw new IPMIRuntimeException(
				StringUtil.apendStrings("No user '", ipmiConfig.getUserName(), "' exists."));
	}

	private String getUserNameByID(byte userID, IPMIMessagingCommand msgCommand) {
		IPMIMessage resMessage = msgCommand.getUserNameCommand(userID);

		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				// trim removes every character up to U+0020, so trailing NUL padding in the
				// returned bytes is stripped before the comparison.
				return new String(resMessage.data, StandardCharsets.UTF_8).trim();
			}

			throw IPMIRuntimeException.as(resMessage.completionCode);
		}

		throw new IPMIRuntimeException("Can't execute Get User Name");
	}
}
