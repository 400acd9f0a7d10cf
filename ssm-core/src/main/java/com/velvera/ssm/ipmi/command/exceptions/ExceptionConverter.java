/*
 * Converts an IPMIRuntimeException into a BMCCommandRequestException bound to a BMC configuration,
 * so callers above the IPMI layer handle one exception family.
 */
package com.velvera.ssm.ipmi.command.exceptions;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.AccessDeniedException;
import com.velvera.ssm.bmc.exception.BMCAuthException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.exception.InvalidBmcPasswordRuleException;
import com.velvera.ssm.bmc.exception.TooManyConcurrentAccessException;

public class ExceptionConverter
{
	public static BMCCommandRequestException map(BmcInterfaceConfig bmcConfig, IPMIRuntimeException e)
	{
		// Passes a null prefix, so only the fallback branch is affected and it gets no message
		// prefix.
		return map(bmcConfig, e, null);
	}

	public static BMCCommandRequestException map(BmcInterfaceConfig bmcConfig, IPMIRuntimeException e, String msgPrefix)
	{
		// The checks run in this order, and each specific subclass gets its own BMC exception
		// built from the config and the original exception.
		if (e instanceof IPMIAuthenticationException) {
			return new BMCAuthException(bmcConfig, e);
		} else if (e instanceof IPMINotAliveException) {
			return new BMCNoResponseException(bmcConfig, e);
		} else if (e instanceof IPMIAccessDeniedException) {
			return new AccessDeniedException(bmcConfig, e);
		} else if (e instanceof ReservationCancellationException) {
			return new TooManyConcurrentAccessException(bmcConfig, e);
		} else if (e instanceof IPMIInvalidBmcPasswordRuleException) {
			return new InvalidBmcPasswordRuleException(bmcConfig, e);
		} else {
			// Any other type, including a plain IPMIRuntimeException, goes to the generic
			// conversion with the optional prefix.
			return BMCCommandRequestException.as(bmcConfig, e, msgPrefix);
		}
	}
}
