/*
 * Deletes the selected hosts from the host configuration, running one delete per target inside a
 * concurrent result panel shown in the command dialog. An empty selection is rejected with a
 * browser alert and no dialog. For each host, processObj writes an action-log entry, calls the
 * host config DAO's delete with the host object id, and reports OK with a success message or
 * CRITICAL with the error text. The master title carries a localized notice about a possible
 * reboot.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.actionLog.ActionLogUtil;
import com.velvera.ssm.dao.host.IHostConfigDao;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;

public class DeleteHost implements CmdMenu.IContextExecuter<HostDetailBean>{
	
	private static final long serialVersionUID = 1L;
	/**
	 * This is the default master title, HTML with a red notice, used when the resource key is
	 * missing.
	 */
	private static final String MASTER_TITLE_DEFAULT_VALUE = "Run the command on these targets<br/><font color=\"red\">Notice that a system reboot might be forced for the disable of Memory PFA Support to take effect on target system if selected host contains Memory PFA service.</font>";
	
	@Override
	public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
		List<HostDetailBean> targetList = new ArrayList<>(aCmdContext.get());
		Dialog dialog = aCmdContext.getDialog();
        ILayoutPage layout = aCmdContext.getLayout();
		
		int hostCount = targetList.size();
		// With nothing selected, the user gets an alert and the method returns before any panel or
		// dialog is built.
		if (hostCount <= 0) {
			String s = new StringResourceModel("message.select.host")
				.setDefaultValue("Please select one host").getString();
			aTarget.appendJavaScript("alert('"+s+"')");	
			return;
		}
	
		ConcurrentExecResultPanel<HostDetailBean> panel = new ConcurrentExecResultPanel<HostDetailBean>(dialog.getContentId(), layout,
				dialog, targetList, Arrays.asList("hostObjectId", "host")) {

			private static final long serialVersionUID = 1L;
			
			@Override
			protected IPluginState processObj(HostDetailBean obj) {			
				try {
					// Without a session, an empty id is logged.
					String sessionId = getSession() != null ? getSession().getId() : "";
            		// The action is logged before the delete, so an attempt is recorded even when
            		// the delete then fails.
            		ActionLogUtil.logAction(sessionId, "Delete hostBean [ HostName: " + obj.getHost() + " ,HostObjectId: " + obj.getHostObjectId() + " ]");
					IHostConfigDao hostConfigDao = aCmdContext.getDaoFactory().getDaoObject(IHostConfigDao.class);
					hostConfigDao.delete(obj.getHostObjectId());
					return new PluginStateImpl(ExitCodeEnum.OK, "Delete host '" + obj.getHost() + "' successfully.");
				} catch (Exception e) {					
					// Any exception turns into a CRITICAL result for that host only, carrying the
					// text from Errors.getMessage.
					ExitCodeEnum state = ExitCodeEnum.CRITICAL;
					return new PluginStateImpl(state, Errors.getMessage(e));
				}				
			}
		};

		// An output markup id lets the panel be targeted in Ajax updates.
		panel.setOutputMarkupId(true);
		String title = new StringResourceModel("AbstractCmdPanel.webcommand.title.master.deleteHost")
            .setDefaultValue(MASTER_TITLE_DEFAULT_VALUE).getString();
		panel.setMasterTitle(title);
		dialog.setWidth(580);
		dialog.setAutoHeight(true);
		String dialogTitle = new StringResourceModel("AbstractCmdPanel.cmd.deleteHost")
				.setDefaultValue("Delete Host").getString();
		dialog.setTitle(dialogTitle);

		// The content is set together with the Ajax target, unlike the other dialog settings.
		dialog.setContent(panel, aTarget);
		dialog.setDialogClass("");
        // The close button is hidden while deletes run in the panel.
        dialog.setShowCloseButton(false);
		dialog.open(aTarget);
	}
}
