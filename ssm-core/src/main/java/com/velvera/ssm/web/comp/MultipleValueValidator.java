/*
 * Validates a comma-separated value by testing each trimmed part against the pattern and reports
 * at most one error per validation.
 */
package com.velvera.ssm.web.comp;

import java.util.regex.Pattern;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidationError;
import org.apache.wicket.validation.ValidationError;
import org.apache.wicket.validation.validator.PatternValidator;

public class MultipleValueValidator extends PatternValidator {
	private static final long serialVersionUID = 1L;

	private boolean reverse;

	public MultipleValueValidator(String aPattern) {
		super(aPattern);
	}


	public MultipleValueValidator(String aPattern, int aFlag) {
		super(aPattern, aFlag);
	}

	@Override
	public void validate(IValidatable<String> validatable) {
		String valueString = validatable.getValue();
		Pattern pattern = getPattern();
		String [] values = valueString.split(",");
		for (String value : values) {
			// With reverse false, a part that fails the pattern is an error; with reverse true, a
			// part that matches is. For example, pattern \d+ on "1, 2,x" flags "x" and stops
			// there.
			if (pattern.matcher(value.trim()).matches() == reverse) {
				ValidationError error = new ValidationError(this);
				error.setVariable("pattern", pattern.pattern());
				validatable.error(decorate(error, validatable));
				break;
			}
		}
	}
	
	@Override
	public MultipleValueValidator setReverse(boolean reverse) {
		this.reverse = reverse;
		return this;
	}
	
	/**
	 * Subclasses can override this to adjust the error; by default it is returned unchanged.
	 */
	protected IValidationError decorate(IValidationError error,
			IValidatable<String> validatable)
	{
		return error;
	}
}
