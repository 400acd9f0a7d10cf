/*
 * Edits and tests a contact's SNMP trap receiver. The text field is bound to a model that reads
 * and writes address slot 1 of the contact. When the stored value changes, the model records the
 * key "address1" on the config bean. The field becomes required when host or service notification
 * is enabled together with the matching SNMP trap command. `sentTestSnmpTrap` sends a v1 test trap
 * and always reports the outcome through a JavaScript alert, and the tester panel calls it too.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.server.web.comp.SnmptrapValidator;
import com.velvera.ssm.tool.sendtrap.SendTrapFactory;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.validation.validator.StringValidator;

public class NotifyBySnmptrapPanel extends AbstractNotifyPanel {
  private static final long serialVersionUID = 1L;
  /**
   * Only `SnmptrapModel.setObject` reads this bean. The tester panel builds this class with null
   * here and calls only `sentTestSnmpTrap`, which never touches it.
   */
  private ConfigBean mConfigBean;

  public NotifyBySnmptrapPanel(String id, ContactBean aContact, ConfigBean aConfigBean) {
    super(id, aContact);
    mConfigBean = aConfigBean;
  }
  
  @Override
  TextField<String> newTextField() {
    TextField<String> snmptrapAddress = new NotifyTextField("notifyTextField", new SnmptrapModel());
    // This label text names the field in its validation messages, so it is worded as the
    // required-field message.
    snmptrapAddress.setLabel(new StringResourceModel("notifyTextField.snmptrap.required", this).setDefaultValue(
        "'SNMP Trap Receivers' is required if SNMP Trap notification is enabled."));
    // `&&` binds tighter than `||`, so this reads as (host enabled AND host trap command) OR
    // (service enabled AND service trap command). For example, host enabled=1 without the host
    // trap command but service enabled=1 with the service trap command still makes the field
    // required.
    if ( mContact.getHostNotificationsEnabled() == 1 
         && mContact.hasHostNotifyCommand(NotifyCommandEnum.HOST_SNMPTRAP.getCommand())
         || mContact.getServiceNotificationsEnabled() == 1 
         && mContact.hasServiceNotifyCommand(NotifyCommandEnum.SERVICE_SNMPTRAP.getCommand())
    ) {
      snmptrapAddress.setRequired(true);
    }
    // Both checks run on submitted input: at most 255 characters, then the receiver format check
    // from SnmptrapValidator.
    snmptrapAddress.add(StringValidator.maximumLength(255));
    snmptrapAddress.add(new SnmptrapValidator());
    
    return snmptrapAddress;
  }

  private class SnmptrapModel extends Model<String> {

    private static final long serialVersionUID = 1L;

    public SnmptrapModel() {
      super();
    }

    @Override
    public String getObject() {
      return mContact.getAddress(1);
    }

    @Override
    public void setObject(String aAddr) {
      String orgAddr = mContact.getAddress(1);
      // The key is recorded only for a non-null value that differs from the stored one.
      // Resubmitting the same receiver records nothing, and a null value is still written to the
      // contact without recording the key.
      if (null != aAddr && !aAddr.equals(orgAddr)) {
        mConfigBean.addKey("address1");
      }
      mContact.addAddress(1, aAddr);
    }
  }

  @Override
  void clickNotifyButton(AjaxRequestTarget target) {
    // The receiver comes from the field's current value, so an unsaved edit is tested as typed.
    sentTestSnmpTrap(mNotifyTextField.getValue(), target);
    
  }

  /**
   * Package-visible so that NotifyBySnmptrapTesterPanel can reuse it with the contact's stored
   * receiver.
   */
  void sentTestSnmpTrap(String trapreceiver, AjaxRequestTarget target) {
    logger.debug("Send Test SNMP Trap , receiver = {}", trapreceiver);
    String msg = "";
    try {
      // enterprise OID and event id 101 of the test trap
      SendTrapFactory.sendV1TrapMessage(trapreceiver, 
          "1.3.6.1.4.1.10876.100.4",
          "101",
          "This is a test trap from " + SSMRebrandingUtil.getProductShortName() + ".");
      
      msg = new StringResourceModel("admin.contact.ContactPanel.snmptrap.sendtrap.msg", this)
      .setParameters(trapreceiver)
      .getString();
      // Escaping is needed because the text is placed inside a single-quoted JavaScript literal in
      // the alert call.
      msg = StringEscapeUtils.escapeEcmaScript(msg);
    } catch (Throwable e) {
      logger.error("Test Snmp Trap fail:", e);
      msg = new StringResourceModel("admin.contact.ContactPanel.snmptrap.sendtrap.msg.fail", this)
      .setParameters(trapreceiver)
      .getString();
      msg = StringEscapeUtils.escapeEcmaScript(msg);
      // An exception without a message falls back to the localized network-failure text.
      String detailMsg = e.getMessage() != null ? StringEscapeUtils.escapeEcmaScript(e.getMessage())
                                                : getString("admin.contact.ContactPanel.snmptrap.sendtrap.msg.fail.network");
      // The Java literal holds a backslash and an n, which JavaScript reads as a newline within
      // the alert text.
      msg += "\\n" + detailMsg; 
    }
    target.appendJavaScript("alert('" + msg + "')");
  }

  @Override
  boolean isLabelVisible() {
    return true;
  }

  @Override
  boolean isTextFieldVisible() {
    return true;
  }

  @Override
  boolean isHintVisible() {
    return true;
  }

  @Override
  boolean isTestButtonVisible() {
    return true;
  }

  @Override
  String getI18nLabelKey() {
    return "name.contact.snmptrap.receivers";
  }

  @Override
  String getI18nHintKey() {
    return "admin.contact.ContactPanel.snmptrap.ps";
  }

  @Override
  String getI18nTestButtonKey() {
    return "admin.contact.ContactPanel.snmptrap.sendtrap";
  }

  @Override
  boolean isRequireVisible() {
    return false;
  }


}
