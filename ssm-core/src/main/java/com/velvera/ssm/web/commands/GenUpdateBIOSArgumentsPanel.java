/*
 * Opens the Update BIOS argument dialog for the hosts selected in a command context. The method
 * copies the selection, gets an UpdateBiosArgumentsProvider from the context's DAO factory and
 * asks it once for the arguments of all selected host object IDs. Each of the four provider
 * failures ends in a logged warning, a message on the layout and an early return, so the dialog
 * opens only when arguments were found. On success it builds a RedfishUpdateBIOSArgumentsPanel
 * with the titles, a fresh command bean and an empty argument map, and shows it in the context's
 * dialog.
 */
package com.velvera.ssm.web.commands;

import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.usecase.hostfeatures.CheckHostFeaturesFailException;
import com.velvera.ssm.usecase.hostfeatures.HostFeaturesNotFoundException;
import com.velvera.ssm.usecase.hostfeatures.HostNotFoundException;
import com.velvera.ssm.usecase.hostfeatures.NotConsistencyModelException;
import com.velvera.ssm.usecase.hostfeatures.UpdateBiosArgumentsProvider;
import com.velvera.ssm.web.commands.redfish.RedfishUpdateBIOSArgumentsPanel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GenUpdateBIOSArgumentsPanel {
	private static Logger logger = LoggerFactory.getLogger(GenUpdateBIOSArgumentsPanel.class);
	/**
	 * Resource keys of the localized warnings shown when the hosts' MB models differ and when the
	 * host features are not found.
	 */
	private static final String NOT_CONSISTENCY_MB_MODEL = "updateBIOS.hostsConflictWarning";
	private static final String NOT_CHECK_SYSTEMINFO = "updateBIOS.hostsfeaturesNotCheck";

	/**
	 * Opens the UpdateBIOSArgumentsPanel with the arguments provided for the MB model of the selected hosts.
	 * 
	 * @param  aTarget         the target for open UpdateBIOSArgumentsPanel dialog
	 * @param  aCmdContext     command context 
	 * @param  webCmdGroup     web command group for multiple language requirement
	 */
	protected void openUpdateBIOSArgumentsPanel(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext,
			String webCmdGroup) {
		logger.debug("web command group: {}", webCmdGroup);
		Dialog aDialog = aCmdContext.getDialog();
		ILayoutPage aLayout = aCmdContext.getLayout();
		// The bean records the command name and this layout's instance ID and is passed to the
		// argument panel.
		WebCommandBean aWcb = new WebCommandBean();
		aWcb.setCommandName("Update BIOS");
		aWcb.setInstanceId(aLayout.getInstanceId());
		// Starts empty with insertion order kept and goes to the panel as its argument map.
		Map<Object, Object> aArgsData = new LinkedHashMap<>();
		// Both titles use the same group and the "updateBIOS" command key and differ only in the
		// resource key; ICmdContext.getTypeCmdTitle fills the group and command titles into that
		// key's text.
		String runTitle = aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.run.normal", webCmdGroup,
				"updateBIOS");
		String title = aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.argument.normal", webCmdGroup,
				"updateBIOS");

		// Works on a copy of the context's selection; an empty selection shows an empty message
		// and returns before any provider lookup.
		List<HostDetailBean> hosts = new ArrayList<>(aCmdContext.get());
		if (hosts.isEmpty()) {
			aLayout.openDumpMessage("", aTarget);
			return;
		}

		// getDaoFactory returns null by default in ICmdContext, so any context passed here must
		// supply a factory.
		UpdateBiosArgumentsProvider updateBiosArgumentsProvider = aCmdContext.getDaoFactory()
				.getDaoObject(UpdateBiosArgumentsProvider.class);

		// Host object IDs become strings in selection order, and a single provider call covers
		// every selected host.
		List<String> hostOids = hosts.stream().map(HostDetailBean::getHostObjectId).map(String::valueOf)
				.collect(Collectors.toList());

		UpdateBiosArguments args = null;
		try {
			args = updateBiosArgumentsProvider.getArgument(hostOids);
		} catch (NotConsistencyModelException e) {
			// The IDs are already strings; joining them gives a log value such as "12,15".
			String hostsOidString = hostOids.stream().map(String::valueOf).collect(Collectors.joining(","));
			logger.warn("hosts oids : {}, are not same MB model", hostsOidString, e);
			// The warning text is looked up with the exception message passed as the extra
			// argument, then shown on the layout in place of the dialog.
			String message = aDialog.getString(NOT_CONSISTENCY_MB_MODEL, null, e.getMessage());
			aLayout.openDumpMessage(message, aTarget);
			return;
		} catch (HostFeaturesNotFoundException e) {
			logger.warn("hosts oid : {}, does not check systeminfo service.", hostOids.get(0), e);
			String message = aDialog.getString(NOT_CHECK_SYSTEMINFO, null, e.getMessage());
			aLayout.openDumpMessage(message, aTarget);
			return;
		} catch (HostNotFoundException | CheckHostFeaturesFailException e) {
			// These two failures are logged and their message is shown to the user; no dialog opens.
			logger.warn("hosts oid : {}, get arguments fail.", hostOids, e);
			aLayout.openDumpMessage(e.getMessage() != null ? e.getMessage() : "", aTarget);
			return;
		}

		// Reached only when getArgument returned without throwing.
		RedfishUpdateBIOSArgumentsPanel argsPanel = new RedfishUpdateBIOSArgumentsPanel(
				aDialog, aLayout, aWcb, title, aArgsData, args, runTitle);

		// The dialog is fixed at 580 wide with automatic height and is not resizable; its close
		// button is hidden and Escape is ignored; the panel is set as content before the dialog
		// opens on this request target.
		aDialog.setTitle(title);
		aDialog.setWidth(580);
		aDialog.setAutoHeight(true);
		aDialog.setShowCloseButton(false);
		aDialog.setResizable(false);
		aDialog.setDialogClass("");
		aDialog.setContent(argsPanel);
		aDialog.setCloseOnEscape(false);
		aDialog.open(aTarget);
	}
}
