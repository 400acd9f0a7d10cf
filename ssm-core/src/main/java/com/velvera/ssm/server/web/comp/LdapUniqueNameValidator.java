/*
 * A Wicket validator that flags a directory service setting name already in use by asking the
 * repository. The lookup runs only when an original name is set and the input differs from it.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;

import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdapUniqueNameValidator implements IValidator<String> {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(LdapUniqueNameValidator.class);
    private TextField<String> mNameTexField;
    private String mOriginalName;
    private String mI18n;

    /**
     * Transient, so it is not kept through serialization; it must be set through the setter, again
     * on a deserialized instance, before validate reaches the lookup.
     */
    private transient DirectoryServiceSettingRepository directoryServiceSettingRepository;

    public LdapUniqueNameValidator(TextField<String> aNameTexField, String aOriginalName, String aI18n) {
        mNameTexField = aNameTexField;
        mOriginalName = aOriginalName;
        mI18n = aI18n;
    }

    @Override
    public void validate(IValidatable<String> validatable) {
        ValidationError error = new ValidationError(this);
        // Reads the field's raw submitted string rather than the validatable's converted value.
        String input = mNameTexField.getInput();
        logger.debug("input name={}", input);
        logger.debug("original name={}", mOriginalName);
        boolean isDuplicate = false;
        // A null original name or an unchanged name skips the lookup; a true result from
        // checkNameUnique counts as a duplicate.
        if (mOriginalName != null && !mOriginalName.equals(input)) {
            isDuplicate = directoryServiceSettingRepository.checkNameUnique(input);
        }
        if (isDuplicate) {
            // The message can use ${name} for the entered name, and mI18n is added as a message
            // key.
            error.setVariable("name", input);
            error.addKey(mI18n);
            validatable.error(error);
        }
    }

    public void setDirectoryServiceSettingRepository(DirectoryServiceSettingRepository directoryServiceSettingRepository) {
        this.directoryServiceSettingRepository = directoryServiceSettingRepository;
    }

}
