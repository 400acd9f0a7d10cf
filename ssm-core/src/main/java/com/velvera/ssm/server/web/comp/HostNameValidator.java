/*
 * A Wicket validator that flags a host name when NameChecker rejects it or it ends with two dots,
 * using the validator class's default error key.
 */
package com.velvera.ssm.server.web.comp;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;

public class HostNameValidator implements IValidator<String> {
    private static final long serialVersionUID = 1L;

    @Override
    public void validate(IValidatable<String> validatable) {
        ValidationError error = new ValidationError(this);

        String name = validatable.getValue();
        if (!NameChecker.isValid(name) || name.endsWith("..")) {
            validatable.error(error);
        }
    }
}
