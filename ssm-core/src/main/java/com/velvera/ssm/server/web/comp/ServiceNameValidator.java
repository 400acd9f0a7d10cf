/*
 * Validates a service name by rejecting any value that contains a character NameChecker forbids.
 */
package com.velvera.ssm.server.web.comp;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;

public class ServiceNameValidator implements IValidator<String> { 

	private static final long serialVersionUID = 1L;

	/**
	 * Construct.
	 */
	public ServiceNameValidator() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.wicket.validation.IValidator#validate(org.apache.wicket.validation.IValidatable)
	 */
	@Override
	public void validate(IValidatable<String> aValidatable) {
		// Because the error is built from this validator, its message key comes from the
		// validator's class name. It is reported only when the check fails.
		ValidationError error = new ValidationError(this);
		String name = aValidatable.getValue();
		
		// check name 
		if ( !NameChecker.isValid(name) )
			aValidatable.error(error);
	}
}
