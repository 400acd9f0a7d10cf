/*
 * Provides the command pane for the acknowledged-events view. getCommands reads the master panel's
 * current selection and offers either the mark-as-acknowledged command or the clear-acknowledged
 * command. When the selection mixes both states, or is empty, it offers neither. When a command is
 * clicked, markAck or clearAck takes the matching beans from the selection again. It then opens a
 * dialog whose result panel calls the DAO once per bean through processObj. Both dialogs share the
 * same four result columns and the widths in widthMap.
 */
package com.velvera.ssm.server.web.monitor.ack;

import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.dao.ack.ISelDao;
import com.velvera.ssm.dao.internal.ack.SelAckBean;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AckEventsCmdPanel extends AbstractCmdPanel {
  
  private static final long serialVersionUID = 1L;
  private static Logger logger = LoggerFactory.getLogger(AckEventsCmdPanel.class);
  
  @SpringBean(name = "selAckDao")
  protected ISelDao selAckDao;
  
  private CmdMenu markAsAck;
  private CmdMenu clearAck;
  /**
   * Result-table column widths in pixels, keyed by the bean property names passed as the dialog
   * columns. The map is filled once in the constructor and shared by both dialogs.
   */
  private Map<String, Integer> widthMap = new HashMap<String, Integer>();

  public AckEventsCmdPanel(String aId, ILayoutPage aLayout) {
    super(aId, aLayout);
    widthMap.put("severityStr", 80);
    widthMap.put("hostName", 90);
    widthMap.put("sensorType", 120);
    widthMap.put("eventType", 180);
    // Both menu items are built once and returned again by getCommands on every call. The method
    // references run markAck or clearAck on this instance when clicked.
    markAsAck = CmdMenu.newAjax("AckEventsCmdPanel.markAck", this::markAck);
    clearAck = CmdMenu.newAjax("AckEventsCmdPanel.clearAck", this::clearAck);
  }

  /**
   * Marked the log as an acknowledged event.
   * 
   * @param aTarget
   */
  private void markAck(AjaxRequestTarget aTarget) {
    // Only unacknowledged beans are kept. getCommands shows this command only when no acknowledged
    // row is selected, so in that case this is the whole selection.
    List<SelAckBean> beans = ((AckEventsPanel) mLayout.getMasterPanel()).getSelected(AckedEnum.UNACKED);

    // Each dialog row shows severityStr, hostName, sensorType and eventType, with "id" as the key
    // property. processObj below turns one bean into its result state.
    AbstractSSMPanel panel = new ConcurrentExecResultPanel<SelAckBean>(mDialog.getContentId(), mLayout, mDialog, beans,
        Arrays.asList("severityStr", "hostName", "sensorType", "eventType"), "id", widthMap) {

      private static final long serialVersionUID = 1L;

      @Override
      protected IPluginState processObj(SelAckBean obj) {
        // Any exception from saveAcks becomes a CRITICAL state carrying the exception's message
        // instead of leaving processObj, so a failure on one bean is returned as that bean's
        // state.
        try {
          selAckDao.saveAcks(obj);
          return new PluginStateImpl(ExitCodeEnum.OK, "Marked the log as an acknowledged event successfully.");
        } catch (Exception e) {
          return new PluginStateImpl(ExitCodeEnum.CRITICAL, Errors.getMessage(e));
        }
      }
    };

    // The width is fixed at 650, the height follows the content, and the title comes from the
    // resource key with an English fallback.
    mDialog.setWidth(650);
    mDialog.setAutoHeight(true);
    mDialog.setTitle(new StringResourceModel("AckEventsCmdPanel.markAck", this).setDefaultValue("Mark as Acknowledged").getString());

    mDialog.setContent(panel, aTarget);
    // The content is set before the dialog opens. Escape and the close button are then turned off,
    // so the dialog cannot be dismissed those ways.
    mDialog.setCloseOnEscape(false);
    mDialog.setDialogClass("");
    mDialog.setShowCloseButton(false);
    mDialog.open(aTarget);

  }

  /**
   * Clear acknowledged from the all selected logs.
   * 
   * @param aTarget
   */
  private void clearAck(AjaxRequestTarget aTarget) {
    // Mirrors markAck but keeps only acknowledged beans, which is the whole selection whenever
    // getCommands offered this command.
    List<SelAckBean> beans = ((AckEventsPanel) mLayout.getMasterPanel()).getSelected(AckedEnum.ACKED);

    AbstractSSMPanel panel = new ConcurrentExecResultPanel<SelAckBean>(mDialog.getContentId(), mLayout, mDialog, beans,
        Arrays.asList("severityStr", "hostName", "sensorType", "eventType"), "id", widthMap) {

      private static final long serialVersionUID = 1L;

      @Override
      protected IPluginState processObj(SelAckBean obj) {
        try {
          // As in markAck, a failure in clearAcks is returned as a CRITICAL state rather than
          // thrown.
          selAckDao.clearAcks(obj);
          return new PluginStateImpl(ExitCodeEnum.OK, "Cleared the acknowledged event successfully.");
        } catch (Exception e) {
          return new PluginStateImpl(ExitCodeEnum.CRITICAL, Errors.getMessage(e));
        }
      }
    };

    mDialog.setWidth(650);
    mDialog.setAutoHeight(true);
    mDialog.setTitle(new StringResourceModel("AckEventsCmdPanel.clearAck", this).setDefaultValue("Clear Acknowledged").getString());

    mDialog.setContent(panel, aTarget);
    mDialog.setCloseOnEscape(false);
    mDialog.setDialogClass("");
    mDialog.setShowCloseButton(false);
    mDialog.open(aTarget);

  }

  @Override
  public List<CmdMenu> getCommands() {
    List<CmdMenu> list = new ArrayList<CmdMenu>();
    // The selection is read on every call, so the menu follows the latest clicks. For example, two
    // acknowledged rows and none unacknowledged give only clearAck. One acknowledged row and two
    // unacknowledged give an empty list. An empty selection also gives an empty list.
    int ackSize = ((AckEventsPanel) mLayout.getMasterPanel()).getSelected(AckedEnum.ACKED).size();
    int unackSize = ((AckEventsPanel) mLayout.getMasterPanel()).getSelected(AckedEnum.UNACKED).size();
    if (ackSize == 0 && unackSize > 0) {
      list.add(markAsAck);
    }
    if (ackSize > 0 && unackSize == 0) {
      list.add(clearAck);
    }
    return list;
  }
}
