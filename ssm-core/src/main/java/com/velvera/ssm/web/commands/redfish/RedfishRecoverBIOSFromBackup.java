/*
 * Context-menu action that opens BIOS recovery in the shared dialog. It builds a command bean
 * named 'Recover BIOS From Backup' for the current layout instance and computes the run title. It
 * then shows a RedfishRecoverBIOSFromBackupPanel, which performs the host check and submits the
 * task.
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

public class RedfishRecoverBIOSFromBackup implements CmdMenu.IContextExecuter<HostDetailBean> {

	private static final long serialVersionUID = 1L;

	public RedfishRecoverBIOSFromBackup() {
	}

	public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
		Dialog mDialog = aCmdContext.getDialog();
		ILayoutPage mLayout = aCmdContext.getLayout();
		WebCommandBean webCmdBean = new WebCommandBean();
		webCmdBean.setCommandName("Recover BIOS From Backup");
		webCmdBean.setInstanceId(mLayout.getInstanceId());

		// This run title is used both as the panel's run title and as the dialog title, and the
		// panel gets a fresh empty args map.
		String title = CommandPanelUtil.getRunTitle("AbstractCmdPanel.webcommand.run.normal", aCmdContext, "Recover BIOS From Backup");
		RedfishRecoverBIOSFromBackupPanel panel = new RedfishRecoverBIOSFromBackupPanel(mDialog, mLayout, webCmdBean, null, new HashMap<Object, Object>(), title);

		// The dialog is 580 wide with automatic height, not resizable, and has neither a close
		// button nor close-on-Escape.
		mDialog.setTitle(title);
		mDialog.setWidth(580);
		mDialog.setAutoHeight(true);
		mDialog.setShowCloseButton(false);
		mDialog.setResizable(false);
		mDialog.setDialogClass("");
		mDialog.setContent(panel);
		mDialog.setCloseOnEscape(false);

		mDialog.open(aTarget);
	}
}
