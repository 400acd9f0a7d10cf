/*
 * Opens a dialog that holds RedfishMountISOImageArgumentsPanel for the "Mount ISO Image" command.
 * It builds a WebCommandBean with the command name and the layout's instance, an empty ordered
 * argument map, and two titles looked up under the redfish_webcommand type with id "Mount ISO
 * Image". It then sets up a fixed-width dialog of 580 and opens it.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class RedfishMountISOImage implements CmdMenu.IContextExecuter<HostDetailBean> {
    
    /**
     * Generated serial UID.
     */
    private static final long serialVersionUID = 1L;
    
    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        Dialog mDialog = aCmdContext.getDialog();
        ILayoutPage mLayout = aCmdContext.getLayout();
        
        WebCommandBean webCmdBean = new WebCommandBean();
        // This string is the key under which AsyncRedfishTaskArgumentPanelFinder maps this
        // arguments panel.
        webCmdBean.setCommandName("Mount ISO Image");
        webCmdBean.setInstanceId(mLayout.getInstanceId());
        
        // The map starts empty, and LinkedHashMap keeps any arguments the panel adds in insertion
        // order.
        Map<Object, Object> aArgsData = new LinkedHashMap<Object, Object>();
        // The argument title is shown on the dialog, and the run title from the next line is
        // passed to the panel.
        String title = aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.argument", "redfish_webcommand", "Mount ISO Image");
        String runTitle = aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.run.normal", "redfish_webcommand", "Mount ISO Image");
        RedfishMountISOImageArgumentsPanel argsPanel = new RedfishMountISOImageArgumentsPanel(mDialog, mLayout, webCmdBean, title, aArgsData, runTitle);
        
        mDialog.setTitle(title);
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        // With no close button and close-on-escape turned off, the dialog is left only through the
        // panel.
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        // The content is set before open so that the first render already shows the arguments
        // panel.
        mDialog.setContent(argsPanel);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }
}
