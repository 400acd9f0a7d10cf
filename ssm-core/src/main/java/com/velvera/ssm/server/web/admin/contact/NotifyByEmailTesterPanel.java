/*
 * Provides the email test panel for a host or service notification. The constructor picks the
 * command name from the notify type. Before a test runs, `validateTestButton` blocks it when
 * notification is ticked but the contact has no email address. A click sends the test mail to the
 * address stored on the contact.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.contact.vo.ContactBean;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.validation.ValidationError;

public class NotifyByEmailTesterPanel extends AbstractNotifyTesterPanel{
  private static final long serialVersionUID = 1L;
  
  public NotifyByEmailTesterPanel(String id, NotifyType aNotifyType, ContactBean aContact, ContactBean aNotifyContactBean) {
    super(id, aNotifyType, aContact, aNotifyContactBean);
    // Any type other than HOST falls through to the service command, so only HOST and service
    // names can result.
    if (NotifyType.HOST == aNotifyType) {
      setCommandName("host-notify-by-email");
    } else {
      setCommandName("service-notify-by-email");
    }
  }

  @Override
  void validateTestButton(AjaxButton ajaxButton, ContactBean contact) {
    // Validation fails only when both conditions hold: the notify checkbox is ticked and the
    // contact's email address is empty.
    if (mNotifyCheckBox.getModelObject() && StringUtil.isEmpty(contact.getEmailAddress())) {
      String message = new StringResourceModel("admin.contact.ContactPanel.mail.checkMsg", this)
                        .setDefaultValue("'Email Address' is required in Edit Contact Page.")
                        .getString();
      ValidationError err = new ValidationError(message);
      ajaxButton.error(err);
    }
  }
  @Override
  void clickNotifyButton(AjaxRequestTarget target) {
    // a throwaway email panel is used only to send the test mail
    new NotifyByEmailPanel("123", contactModel.getObject(), null)
    .sentTestEmail(contactModel.getObject().getEmailAddress(), target);
  }


  @Override
  String getI18nLabelKey() {
    return "admin.contact.ContactPanel.mail";
  }


  @Override
  String getI18nTestButtonKey() {
    return "admin.contact.ContactPanel.mail.sendmail";
  }


  /**
   * The panel is shown whatever the notify type or contact state.
   */
  @Override
  public boolean isVisible() {
    return true;
  }

}
