/*
 * Wicket validator for an LDAP host field. It first checks the trimmed value with
 * ValidAddressFormatPredicate. When that passes and the form's config uses TLS, it also requires a
 * dotted domain name. Each failure reports its own message key.
 */
package com.velvera.ssm.web.ldap.comp;

import com.velvera.ssm.common.ValidAddressFormatPredicate;
import com.velvera.ssm.server.web.comp.HostaddressValidator;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;

import java.util.regex.Pattern;

import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.ValidationError;

public class LdapHostValidator extends HostaddressValidator {

    private static final long serialVersionUID = 1L;
    private String mTlsI18N;
    private Form<ILDAPConfig> mForm;
    public LdapHostValidator(String aI18n, String aTlsI18N, Form<ILDAPConfig> aForm) {
        mForm = aForm;
        // Null keys are replaced with empty strings. mI18n is the field inherited from
        // HostaddressValidator.
        mI18n = (aI18n != null) ? aI18n : "";
        mTlsI18N = (aTlsI18N != null) ? aTlsI18N : "";
    }
    @Override
    public void validate(IValidatable<String> validatable) {
        ValidationError error = new ValidationError(this);
        error.setVariable("pattern", "default");
        String hostaddress = validatable.getValue().trim();
        String regex = "^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,63}$";
        boolean isdomainnameMatch = Pattern.compile(regex).matcher(hostaddress).matches();
        ValidAddressFormatPredicate predicate = new ValidAddressFormatPredicate();
        if (!predicate.test(hostaddress)) {
            error.addKey(mI18n);
            validatable.error(error);
        } else if (mForm.getModelObject().getSecureType() == ILDAPConfig.SecureType.TLS) {
            if (!isdomainnameMatch) {
                error.addKey(mTlsI18N);
                validatable.error(error);
            }
        }
    }

}
