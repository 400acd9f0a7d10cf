/*
 * Opens a fixed-size modal dialog that holds a ResetBMCFactoryDefaultPanel for the current CMM
 * instance. The panel receives a command bean named "Load Factory CMM Setting", the layout's
 * instance id, an empty argument map and a run title.
 */
package com.velvera.ssm.web.commands.cmm;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.CommandPanelUtil;
import com.velvera.ssm.web.commands.ICmdContext;
import com.velvera.ssm.web.commands.ipmi.ResetBMCFactoryDefaultPanel;

import java.util.HashMap;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class CMMResetBMCFactoryDefault implements CmdMenu.IContextExecuter<HostDetailBean> {

    private static final long serialVersionUID = 1L;
    /**
     * A message key passed to getRunTitle, not text shown as it stands.
     */
    private static final String RESET_CMM_FACTORY_FEFAULT_TITLE = "LoadFactoryCMMSetting";

    @Override
    public void execute(final AjaxRequestTarget aTarget, final ICmdContext<HostDetailBean> aCmdContext) {
	final Dialog mDialog = aCmdContext.getDialog();
	final ILayoutPage mLayout = aCmdContext.getLayout();

	// The bean takes the command name and the layout's instance id into the panel.
	WebCommandBean webCmdBean = new WebCommandBean();
	webCmdBean.setCommandName("Load Factory CMM Setting");
	webCmdBean.setInstanceId(mLayout.getInstanceId());

	// The same run title is passed both as the dialog title and as the panel's two title
	// arguments.
	String title = CommandPanelUtil.getRunTitle("AbstractCmdPanel.webcommand.run.normal", 
		aCmdContext,
		RESET_CMM_FACTORY_FEFAULT_TITLE);

	// The argument map starts empty, since this command takes no inputs here.
	ResetBMCFactoryDefaultPanel panel = new ResetBMCFactoryDefaultPanel(mDialog, 
		mLayout, 
		webCmdBean, 
		title, 
		new HashMap<>(),
		title);

	mDialog.setTitle(title);
	mDialog.setWidth(580);
	mDialog.setAutoHeight(true);
	// With no close button, Escape disabled and a fixed size, the dialog is not closed through its
	// frame controls.
	mDialog.setShowCloseButton(false);
	mDialog.setResizable(false);
	mDialog.setDialogClass("");
	mDialog.setContent(panel);
	mDialog.setCloseOnEscape(false);
	mDialog.open(aTarget);
    }
}
