/*
 * Provides the OS event log test panel for a host or service notification. The constructor sets
 * the matching locallogger command name from the notify type. A click writes one fixed test event
 * through LocalLogger, and the success or failure text, chosen by its exit code, appears in a
 * browser alert.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tool.logger.LocalLogger;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class NotifyByLocalloggerTesterPanel extends AbstractNotifyTesterPanel{
  private static final long serialVersionUID = 1L;
  
  public NotifyByLocalloggerTesterPanel(String id, NotifyType aNotifyType, ContactBean aContact, ContactBean aNotifyContactBean) {
    super(id, aNotifyType, aContact, aNotifyContactBean);
    // Any non-HOST type yields the service command name.
    if (NotifyType.HOST == aNotifyType) {
      setCommandName("host-notify-by-locallogger");
    } else {
      setCommandName("service-notify-by-locallogger");
    }
  }

  @Override
  void clickNotifyButton(AjaxRequestTarget target) {
    LocalLogger localLogger = new LocalLogger();
    // event id 101, level 0
    String[] localLoggerArg = {"-i", "101", "-s", SSMRebrandingUtil.getProductShortName(), "-m", 
        "This is a test event log from " + SSMRebrandingUtil.getProductShortName() + ".", "-l", "0"};
    IPluginState state = localLogger.execute(localLoggerArg);
    String msg = "";
    // Only ExitCodeEnum.OK selects the success message, and every other exit code selects the
    // failure one.
    if (state.getExitCode() == ExitCodeEnum.OK) {
      msg = getString("admin.contact.ContactPanel.syslog.sendSyslog.msg");
    } else {
      msg = getString("admin.contact.ContactPanel.syslog.sendSyslog.msg.fail");
    }
    target.appendJavaScript("alert('" + msg + "')");
  }

  @Override
  String getI18nLabelKey() {
    return "admin.contact.ContactPanel.syslog";
  }

  @Override
  String getI18nTestButtonKey() {
    return "admin.contact.ContactPanel.syslog.sendSyslog";
  }

  /**
   * The panel is visible regardless of notify type or contact.
   */
  @Override
  public boolean isVisible() {
    return true;
  }

}
