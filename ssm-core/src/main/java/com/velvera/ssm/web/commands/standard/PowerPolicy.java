/*
 * Opens the power policy management dialog for the selected hosts, building a PolicyManagePanel
 * around the full host record loaded by host object id. The dialog, the layout and the DAO factory
 * all come from the command context. Each pass sets up that same dialog as a fixed 640 by 570 box
 * that cannot be resized and has a close button, then opens it.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.policy.PolicyManagePanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.io.Serializable;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;

public class PowerPolicy implements CmdMenu.IContextExecuter<HostDetailBean>,
		Serializable {


	private static final long serialVersionUID = 1L;

	public PowerPolicy() {
		super();
	}

	@Override
	public void execute(AjaxRequestTarget aTarget,
			ICmdContext<HostDetailBean> aCmdContext) {

		Dialog dialog = aCmdContext.getDialog();
		ILayoutPage layout = aCmdContext.getLayout();
		IDaoFactory factory = aCmdContext.getDaoFactory();
		for (HostDetailBean hd : aCmdContext.get()) {
			// The host is reloaded through IHostDao so that the panel gets a HostBean rather than
			// the monitor's detail bean.
			HostBean host = factory.getDaoObject(IHostDao.class)
					.getHost(hd.getHostObjectId());
			PolicyManagePanel panel = new PolicyManagePanel(
					dialog.getContentId(), host, layout, dialog);
			dialog.setResizable(false);
			// The panel was created with dialog.getContentId() as its component id, which lets it
			// be set as this dialog's content.
			dialog.setContent(panel);
			dialog.setWidth(640);
			dialog.setHeight(570);
			dialog.setDialogClass("");
			dialog.setShowCloseButton(true);
			dialog.setTitle(new StringResourceModel(
					"AbstractCmdPanel.cmd."+"policyManage")
							.setDefaultValue("Power Policy Management")
							.getString());
			dialog.open(aTarget);
		}
	}

}
