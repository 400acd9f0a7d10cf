/*
 * Field validator that inverts a regex match through PatternValidator's reverse flag, so matching
 * values are errors; for example, "Base_TEMPLATE" fails and "base" passes.
 */
package com.velvera.ssm.deployos.web.af;

import java.util.regex.Pattern;

import org.apache.wicket.validation.validator.PatternValidator;

public class TemplatePatternValidator extends PatternValidator {

	private static final long serialVersionUID = 1L;

	// Rejects names ending in "_template" (case-insensitive)
	public TemplatePatternValidator() {
		super("^.*_template$", Pattern.CASE_INSENSITIVE);
		setReverse(true);
	}

}
