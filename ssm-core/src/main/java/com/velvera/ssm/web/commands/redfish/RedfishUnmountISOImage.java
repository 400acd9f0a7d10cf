/*
 * Context-menu action that opens ISO unmounting in the shared dialog. It builds a command bean
 * named 'Unmount ISO Image' for the current layout instance and shows a
 * RedfishUnmountISOImageCommandExecPanel directly, with no argument form before it.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class RedfishUnmountISOImage implements CmdMenu.IContextExecuter<HostDetailBean> {

	private static final long serialVersionUID = 1L;

	public RedfishUnmountISOImage() {
	}

	public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
		Dialog mDialog = aCmdContext.getDialog();
		ILayoutPage mLayout = aCmdContext.getLayout();
		WebCommandBean webCmdBean = new WebCommandBean();
		webCmdBean.setCommandName("Unmount ISO Image");
		webCmdBean.setInstanceId(mLayout.getInstanceId());
		
		// The title is resolved through the context's typed lookup under 'redfish_webcommand',
		// with 'Unmount ISO Image' as the third argument.
		String title = aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.run.normal", "redfish_webcommand", "Unmount ISO Image");

		// The title, args and run-title parameters are all passed as null; the dialog title set
		// below comes from the lookup above.
		RedfishUnmountISOImageCommandExecPanel execPanel = new RedfishUnmountISOImageCommandExecPanel(mDialog, mLayout, webCmdBean, null, null, null);

		// The dialog is 580 wide with automatic height, not resizable, and has neither a close
		// button nor close-on-Escape.
		mDialog.setTitle(title);
		mDialog.setWidth(580);
		mDialog.setAutoHeight(true);
		mDialog.setShowCloseButton(false);
		mDialog.setResizable(false);
		mDialog.setDialogClass("");
		mDialog.setContent(execPanel);
		mDialog.setCloseOnEscape(false);

		mDialog.open(aTarget);
	}
}
