/*
 * Opens a dialog that holds ExportMELLogPanel for the "Export BMC MEL" command on the selected
 * hosts. One run title from CommandPanelUtil serves as both the dialog title and the panel's
 * titles.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.CommandPanelUtil;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.HashMap;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class ExportMELLog implements CmdMenu.IContextExecuter<HostDetailBean> {
    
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
        // ExportMELLogPanel.
        webCmdBean.setCommandName("Export BMC MEL");
        webCmdBean.setInstanceId(mLayout.getInstanceId());
        
        // The title is looked up under the normal run key with command id "Export BMC MEL".
        String title = CommandPanelUtil.getRunTitle("AbstractCmdPanel.webcommand.run.normal", aCmdContext, "Export BMC MEL");
        
        // The same title is passed as both the title and the run title, and the argument map is a
        // new, empty HashMap.
        ExportMELLogPanel panel = new ExportMELLogPanel(mDialog, mLayout, webCmdBean, title, new HashMap<Object, Object>(), title);
        mDialog.setTitle(title);
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(panel);
        // Together with the missing close button, turning off close-on-escape means the dialog is
        // left only through the panel.
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }
}
