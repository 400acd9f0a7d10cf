/*
 * Checks an IPMI response and returns the exception it implies, if any, rather than throwing it.
 */
package com.velvera.ssm.ipmi.command.exceptions;

import com.velvera.ipmi.IPMIMessage;

import java.util.Optional;
import java.util.function.Supplier;

public class IPMIMessageUtil
{
	public static Optional<IPMIRuntimeException> verifyMessage(IPMIMessage message, Supplier<String> defaultMessageSupplier)
	{
		// A null message means no response; the supplier is called only in this case.
		if (message == null) {
			return Optional.of(new IPMIRuntimeException(defaultMessageSupplier.get()));
		}
		// A nonzero completion code goes through IPMIRuntimeException.as, so 0xD4 and 0xC5 yield
		// their specific subclasses.
		if (message.completionCode != 0) {
			return Optional.of(IPMIRuntimeException.as(message.completionCode));
		}
		return Optional.empty();
	}
}
