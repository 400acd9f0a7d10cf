/*
 * Checks a list of addresses separated by commas or line breaks, and keeps the trimmed,
 * de-duplicated entries for getAddressSet. An empty list gets the size error key. Otherwise the
 * first entry that ValidAddressFormatPredicate rejects adds a default error and ends the check.
 */
package com.velvera.ssm.server.web.admin.activate;

import com.google.common.base.Strings;
import com.velvera.ssm.common.ValidAddressFormatPredicate;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManagedSystemValidator implements IValidator<String> {

	private static final long serialVersionUID = 1L;

	private Set<String> values;
	
	private static final Logger logger = LoggerFactory.getLogger(ManagedSystemValidator.class);	

	@Override
	public void validate(IValidatable<String> validatable) {		
		String valueString = validatable.getValue();

		values = Stream.of(valueString.split(",|" + System.lineSeparator()))
				.map(str -> str.trim()).filter(str -> !Strings.isNullOrEmpty(str))
				.collect(Collectors.toCollection(LinkedHashSet::new));
		
		logger.debug("Validate addr: {}", values);

		if ( values.size() < 1 ) {
			logger.debug("Input addr less one.");
			ValidationError error = new ValidationError(this);
			error.setKeys(Arrays.asList(new String[] {"admin.sum.KeyActivationPanel.validate.size"}));
			validatable.error(error);
			return;
		}

		ValidAddressFormatPredicate validAddressFormatPredicate = new ValidAddressFormatPredicate();
		for (String value : values) {
			if (Strings.isNullOrEmpty(value) || validAddressFormatPredicate.test(value)) {
				continue;
			} else {
				logger.debug("Not match with patten or Ip format. value: [{}]", value);
				ValidationError error = new ValidationError(this);
				validatable.error(error);
				break;
			}
		}
	}
	
	/**
	 * Returns null before the first validate call, and afterwards the set from the latest call
	 * even if that call failed.
	 */
	public Set<String> getAddressSet() {
		return this.values;
	}
}
