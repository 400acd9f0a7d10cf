/*
 * Checks a form and fails when both the hosts and the host-groups text areas are submitted empty,
 * raising an error under the resource key given to the constructor. Because it accepts null, it
 * runs even when the field it is attached to has no input. It reads the raw submitted text of the
 * two text areas rather than the validatable's own value.
 */
package com.velvera.ssm.server.web.comp;

import com.google.common.base.Strings;

import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.validation.INullAcceptingValidator;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.ValidationError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AtLeastOneNotNullValidator implements INullAcceptingValidator<String> 
{
  private static final long serialVersionUID = 1L;
  private static final Logger logger = LoggerFactory.getLogger(AtLeastOneNotNullValidator.class);

  private TextArea<String> mHostsTexField;
  private TextArea<String> mHostGroupsTexField;
  private String mI18n;

  public AtLeastOneNotNullValidator(TextArea<String> aHostsTexField, TextArea<String> aHostGroupsTexField, String aI18n)
  {
    mHostsTexField = aHostsTexField;
    mHostGroupsTexField = aHostGroupsTexField;
    mI18n = aI18n;
  }

  @Override
  public void validate(IValidatable<String> validatable) 
  {
    ValidationError error = new ValidationError(this);

    // getInput returns the request text before conversion, so the check works before either field
    // updates its model.
    String hosts = mHostsTexField.getInput();
    String hostGroups = mHostGroupsTexField.getInput();

    logger.debug("HostsTexField = '{}'", hosts);
    logger.debug("HostGroupsTexField = '{}'", hostGroups);

    // For example, "" for hosts and null for host groups both count as empty and raise the error.
    // Any non-empty text in either field passes, even a single space.
    if (Strings.isNullOrEmpty(hosts) && Strings.isNullOrEmpty(hostGroups)) {
      error.addKey(mI18n);
      validatable.error(error);
    }
  }
}
