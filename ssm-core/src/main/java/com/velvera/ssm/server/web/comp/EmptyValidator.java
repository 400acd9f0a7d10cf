/*
 * Rejects an empty string value, reporting an error under the given key plus ".required". As an
 * INullAcceptingValidator it is also called when the value is null, so a missing value is reported
 * too.
 */
package com.velvera.ssm.server.web.comp;

import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.INullAcceptingValidator;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.ValidationError;

public class EmptyValidator implements INullAcceptingValidator<String> {
	private static final long serialVersionUID = 1L;
	private String mKey;


    public EmptyValidator(String aKey) {
		super();
		mKey = aKey;
	}

	@Override
    public void validate(IValidatable<String> validatable) {
       final String value = validatable.getValue();
       // Wicket's Strings.isEmpty counts null, "" and text made only of whitespace as empty.
       if (Strings.isEmpty(value)) {
            error(validatable, mKey);
       }
    }

    private void error(IValidatable<String> validatable, String errorKey) {
        ValidationError error = new ValidationError();
        // For example, the key "name" produces the message key "name.required".
        error.addKey(errorKey + ".required");
        validatable.error(error);
    }
}
