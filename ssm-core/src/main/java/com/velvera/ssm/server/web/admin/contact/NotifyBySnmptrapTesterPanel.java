/*
 * Provides the SNMP trap test panel for a host or service notification. The constructor picks the
 * snmptrap command name by notify type. Validation stops the test when notification is ticked but
 * the contact's address slot 1 is empty. A click reuses `NotifyBySnmptrapPanel.sentTestSnmpTrap`
 * with that stored receiver.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.contact.vo.ContactBean;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.validation.ValidationError;

public class NotifyBySnmptrapTesterPanel extends AbstractNotifyTesterPanel{
  private static final long serialVersionUID = 1L;
  
  public NotifyBySnmptrapTesterPanel(String id, NotifyType aNotifyType, ContactBean aContact, ContactBean aNotifyContactBean) {
    super(id, aNotifyType, aContact, aNotifyContactBean);
    if (NotifyType.HOST == aNotifyType) {
      setCommandName("host-notify-by-snmptrap");
    } else {
      setCommandName("service-notify-by-snmptrap");
    }
  }

  @Override
  void validateTestButton(AjaxButton ajaxButton, ContactBean contact) {
    // The address slot read here, 1, is the same one NotifyBySnmptrapPanel edits, so a receiver
    // entered there satisfies this check.
    if (mNotifyCheckBox.getModelObject() && StringUtil.isEmpty(contact.getAddress(1))) {
      String message = new StringResourceModel("admin.contact.ContactPanel.snmptrap.checkMsg", this)
                        .setDefaultValue("'SNMP Trap Receivers' is required in Edit Contact Page.")
                        .getString();
      ValidationError err = new ValidationError(message);
      ajaxButton.error(err);
    }
  }
  @Override
  void clickNotifyButton(AjaxRequestTarget target) {
    // a throwaway trap panel is used only to send the test trap
    new NotifyBySnmptrapPanel("123", contactModel.getObject(), null)
    .sentTestSnmpTrap(contactModel.getObject().getAddress(1), target);
  }


  @Override
  String getI18nLabelKey() {
    // This label key differs from the edit panel's "name.contact.snmptrap.receivers".
    return "admin.contact.ContactPanel.snmptrap";
  }


  @Override
  String getI18nTestButtonKey() {
    return "admin.contact.ContactPanel.snmptrap.sendtrap";
  }


  @Override
  public boolean isVisible() {
    return true;
  }

}
