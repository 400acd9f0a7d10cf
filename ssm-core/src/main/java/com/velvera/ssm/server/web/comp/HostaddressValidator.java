/*
 * A Wicket validator that trims the submitted text and flags it when ValidAddressFormatPredicate
 * rejects it; trimming affects only the check, and the value itself is not changed.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.ValidAddressFormatPredicate;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostaddressValidator implements IValidator<String> {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(HostaddressValidator.class);

    protected String mI18n;

    public HostaddressValidator() {
    }

    /**
     * aI18n names an extra message key added to the error alongside the class-based one.
     */
    public HostaddressValidator(String aI18n) {
        mI18n = aI18n;
    }

    @Override
    public void validate(IValidatable<String> validatable) {
        ValidationError error = new ValidationError(this);
        // The message can use ${pattern}, which is always set to "default".
        error.setVariable("pattern", "default");

        String input = validatable.getValue().trim();

        if (mI18n != null) {
            error.addKey(mI18n);
        }

        logger.debug("address: {}", input);

        ValidAddressFormatPredicate predicate = new ValidAddressFormatPredicate();
        if (!predicate.test(input)) {
            validatable.error(error);
        }
    }

}
