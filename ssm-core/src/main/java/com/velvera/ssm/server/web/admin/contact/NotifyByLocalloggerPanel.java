/*
 * Provides a panel that only offers a button for writing a test entry to the local OS event log.
 * Label, text field, hint and required marker are all hidden, so the label and hint keys can stay
 * empty. The click runs LocalLogger with fixed arguments. Its exit code selects a success or
 * failure message, which is shown in a browser alert through the Ajax target.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tool.logger.LocalLogger;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.Model;

public class NotifyByLocalloggerPanel extends AbstractNotifyPanel {
  private static final long serialVersionUID = 1L;
  
  public NotifyByLocalloggerPanel(String id, ContactBean aContact, 
      ConfigBean aConfigBean, CheckBox hostNotifyCheckBox, CheckBox serviceNotifyCheckBox) {
    // Only the id and contact reach the parent, and this class keeps none of the other arguments.
    super(id, aContact);
  }

  @Override
  TextField<String> newTextField() {
    // The field exists only to meet the parent's contract, since `isTextFieldVisible` returns
    // false.
    return new NotifyTextField("notifyTextField", Model.of(""));
  }

  @Override
  void clickNotifyButton(AjaxRequestTarget target) {
    LocalLogger localLogger = new LocalLogger();
    // event id 101, level 0
    String[] localLoggerArg = {"-i", "101", "-s", SSMRebrandingUtil.getProductShortName(), "-m", 
        "This is a test event log from " + SSMRebrandingUtil.getProductShortName() + ".", "-l", "0"};
    // The arguments are flag/value pairs: `-i` event id, `-s` source name, `-m` message text and
    // `-l` level.
    IPluginState state = localLogger.execute(localLoggerArg);
    String msg = "";
    // Only an exact OK exit code counts as success, and every other code shows the failure text.
    if (state.getExitCode() == ExitCodeEnum.OK) {
      msg = getString("admin.contact.ContactPanel.syslog.sendSyslog.msg");
    } else {
      msg = getString("admin.contact.ContactPanel.syslog.sendSyslog.msg.fail");
    }
    // The message is placed inside a single-quoted JavaScript string literal.
    target.appendJavaScript("alert('" + msg + "')");
  }

  @Override
  String getI18nLabelKey() {
    // Empty keys suffice here because `isLabelVisible` and `isHintVisible` both return false.
    return "";
  }

  @Override
  String getI18nHintKey() {
    return "";
  }

  @Override
  String getI18nTestButtonKey() {
    return "admin.contact.ContactPanel.syslog.sendSyslog";
  }

  @Override
  boolean isLabelVisible() {
    return false;
  }

  @Override
  boolean isTextFieldVisible() {
    return false;
  }

  @Override
  boolean isHintVisible() {
    return false;
  }

  @Override
  boolean isTestButtonVisible() {
    return true;
  }

  @Override
  boolean isRequireVisible() {
    return false;
  }
}
