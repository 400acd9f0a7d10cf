/*
 * Validates a comma-separated list of SNMP trap receivers. It reports one fixed message key when
 * the value is only commas or when SnmpTrapValidator rejects the whole string.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.net.SnmpTrapValidator;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;

public class SnmptrapValidator implements IValidator<String> {

	
	private static final long serialVersionUID = 1L;

	@Override
	public void validate(IValidatable<String> aValidatable) {
		ValidationError error = new ValidationError();
		error.addKey("admin.contact.ContactPanel.notify.snmptrap.format.invalid");
		String snmpreceiver = aValidatable.getValue();
		String[] snmparray = snmpreceiver.split(",");
		
		// split drops trailing empty strings, so only input made up solely of commas, such as
		// ",,", gives length 0. An empty string gives one element and goes on to the full check.
		if ( snmparray.length == 0) {
			aValidatable.error(error);
		}
		else {
			SnmpTrapValidator validator = SnmpTrapValidator.getInstance().validateStrings(snmpreceiver);
			if (!validator.isPass())
				aValidatable.error(error);
		}
	
	}

}
