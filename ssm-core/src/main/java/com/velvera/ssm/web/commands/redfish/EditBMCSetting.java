/*
 * Opens a dialog that holds EditBMCSettingPanel for the "Edit BMC Setting" command. It builds a
 * WebCommandBean that names the command and the layout's instance, an empty ordered argument map,
 * and two titles looked up under the redfish_webcommand type with id EditBMCSetting. It then
 * configures the dialog and opens it.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.AbstractArgumentsPanel;
import com.velvera.ssm.server.web.monitor.host.redfish.EditBMCSettingPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class EditBMCSetting implements CmdMenu.IContextExecuter<HostDetailBean> {
    
    /**
     * Generated serial UID.
     */
    private static final long serialVersionUID = 1L;
    
    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        Dialog mDialog = aCmdContext.getDialog();
        ILayoutPage mLayout = aCmdContext.getLayout();
        
        WebCommandBean webCmdBean = new WebCommandBean();
        // This string is the same key under which AsyncRedfishTaskArgumentPanelFinder maps
        // EditBMCSettingPanel.
        webCmdBean.setCommandName("Edit BMC Setting");
        webCmdBean.setInstanceId(mLayout.getInstanceId());
        
        // The map starts empty, and LinkedHashMap keeps any arguments the panel adds in insertion
        // order.
        Map<Object, Object> aArgsData = new LinkedHashMap<Object, Object>();
        // The run title and the argument title use different message keys but share the same type
        // and command id. The argument title becomes the dialog title, and the run title goes to
        // the panel.
        String runTitle = aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.run.normal", "redfish_webcommand", "EditBMCSetting");
        String title = aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.argument", "redfish_webcommand", "EditBMCSetting");
        AbstractArgumentsPanel argsPanel = new EditBMCSettingPanel(mDialog, mLayout, webCmdBean, title, aArgsData, runTitle);
        
        mDialog.setTitle(title);
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        // With no close button, and with close-on-escape turned off below, the dialog can only be
        // left through controls in the panel itself.
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        // The content is set before open so that the first render already shows the panel.
        mDialog.setContent(argsPanel);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }
}
