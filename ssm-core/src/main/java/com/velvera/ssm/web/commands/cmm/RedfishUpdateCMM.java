/*
 * Opens a fixed-size modal dialog with a RedfishUpdateBMCArgumentsPanel for a CMM update. The
 * panel gets a command bean named "Update CMM" with the layout's instance id, an empty ordered
 * argument map, and two titles resolved for group cmm_redfish_webcommand.
 */
package com.velvera.ssm.web.commands.cmm;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;
import com.velvera.ssm.web.commands.redfish.RedfishUpdateBMCArgumentsPanel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class RedfishUpdateCMM implements CmdMenu.IContextExecuter<HostDetailBean> {

    private static final long serialVersionUID = 1L;
    
    @Override
    public void execute(final AjaxRequestTarget aTarget, final ICmdContext<HostDetailBean> aCmdContext) {
	final Dialog mDialog = aCmdContext.getDialog();
	final ILayoutPage mLayout = aCmdContext.getLayout();
	
	
	WebCommandBean webCmdBean = new WebCommandBean();
	webCmdBean.setCommandName("Update CMM");
	webCmdBean.setInstanceId(mLayout.getInstanceId());
	
	// Starts empty; a LinkedHashMap keeps entries in insertion order.
	Map<Object, Object> aArgsData = new LinkedHashMap<>();
	
	// Both titles use the same group and command key but different label keys: the run label goes
	// to the panel's run step and the argument label to the dialog title.
	String runTitle = 
	
		aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.run.normal", "cmm_redfish_webcommand", "UpdateCMM");
	
	String title =
		aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.argument.normal","cmm_redfish_webcommand", "UpdateCMM");
	
	RedfishUpdateBMCArgumentsPanel argsPanel = new RedfishUpdateBMCArgumentsPanel(mDialog, 
		mLayout, 
		webCmdBean, 
		title, 
		aArgsData,
		runTitle);
	mDialog.setTitle(title);
	mDialog.setWidth(580);
	mDialog.setAutoHeight(true);
	mDialog.setShowCloseButton(false);
	mDialog.setResizable(false);
	mDialog.setDialogClass("");
	mDialog.setContent(argsPanel);
	mDialog.setCloseOnEscape(false);
	mDialog.open(aTarget);
    }
}
