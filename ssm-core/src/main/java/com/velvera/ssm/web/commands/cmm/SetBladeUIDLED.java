/*
 * Shows a panel for setting a blade's UID LED on the first selected CMM host, in a dialog 300
 * wide. The command group, IPMI or Redfish, is worked out from the host's type so that every title
 * matches the protocol in use. If building the panel fails, a message is shown in place of the
 * dialog.
 */
package com.velvera.ssm.web.commands.cmm;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.usecase.cmm.BladeCommandFailedException;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetBladeUIDLED implements CmdMenu.IContextExecuter<HostDetailBean> {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(SetBladeUIDLED.class);

	@Override
	public void execute(final AjaxRequestTarget aTarget, final ICmdContext<HostDetailBean> aCmdContext) {
		final Dialog mDialog = aCmdContext.getDialog();
		final ILayoutPage mLayout = aCmdContext.getLayout();

		// Only the first host is used, which fits the notAllowMultiple setting. With an empty
		// context, get() throws NoSuchElementException.
		HostDetailBean host = aCmdContext.get().stream().findFirst().get();

		SetBladeUIDLEDPanel panel;
		
		// Resolved before the panel is built, so the anonymous overrides capture it as an
		// effectively final value.
		final String groupName = getGroupName(aCmdContext);

		try {
			// Building the panel can throw BladeCommandFailedException; then no dialog opens and
			// only a message is shown.
			panel = new SetBladeUIDLEDPanel(aCmdContext.getDialog().getContentId(), host.getHostObjectId(), mDialog, mLayout) {

				private static final long serialVersionUID = 1L;

				@Override
				protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
					mDialog.setContent(this);

					mDialog.setWidth(300);
					mDialog.setTitle(aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.argument", 
						groupName, "AbstractCmdPanel.cmd.setBladeUIDLED"));
					mDialog.open(aTarget);
				}

				@Override
				protected String getRunCmdTitle() {
					return aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.run.normal", 
						groupName, "AbstractCmdPanel.cmd.setBladeUIDLED");
				}
			};
		} catch (BladeCommandFailedException e) {
			logger.error("", e);
			// A BMC request failure as the cause is turned into a message by BmcExceptionCoverter;
			// any other failure shows the exception's own message.
			if (e.getCause() instanceof BMCCommandRequestException) {
				String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e.getCause());

				mLayout.openDumpMessage(msg, aTarget);
			} else {
				mLayout.openDumpMessage(e.getMessage(), aTarget);
			}
			return;

		}

		mDialog.setTitle(aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.argument", groupName, "AbstractCmdPanel.cmd.setBladeUIDLED"));
		mDialog.setWidth(300);
		mDialog.setAutoHeight(true);
		mDialog.setShowCloseButton(false);
		mDialog.setResizable(false);
		mDialog.setDialogClass("");
		mDialog.setContent(panel);
		mDialog.setCloseOnEscape(false);
		mDialog.open(aTarget);
	}
	
	/**
	 * Looks only at the first host. It returns the IPMI group when HostTypeUtil finds an IPMI CMM
	 * under the model context for that host's instance, and the Redfish group in every other case.
	 */
	private String getGroupName(ICmdContext<HostDetailBean> aCmdContext) {
	    HostDetailBean hdb = aCmdContext.get().iterator().next();

		IServerModelContextAdapterProvider serverModelContextAdapterProvider =
				aCmdContext.getDaoFactory()
		.getDaoObject(IServerModelContextAdapterProvider.class);

		ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(hdb.getInstanceId());
		
		if(HostTypeUtil.isCMMIPMIHost(adapter, hdb.getHost())) {
			return "cmm_ipmi_webcommand";
		}

		return "cmm_redfish_webcommand";
	}
}
