/*
 * Deletes each selected service from the service configuration store and shows the per-service
 * outcome in a result panel inside a dialog. execute copies the selection and stops with a browser
 * alert when it is empty. Otherwise it builds a ConcurrentExecResultPanel whose processObj
 * override logs the action, deletes one service by its id and turns the outcome into a plugin
 * state. The dialog is configured, given the panel as content and only then opened.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.actionLog.ActionLogUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.service.IServiceConfigDao;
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

public class DeleteService implements CmdMenu.IContextExecuter<ServiceDetailBean> {

    private static final long serialVersionUID = 1L;
    /**
     * Fallback for the master title when the resource key has no localized value; it carries HTML
     * tags and a warning about Memory PFA Support.
     */
    private static final String MASTER_TITLE_DEFAULT_VALUE = "Run the command on these targets<br/>"
	    + "<font color=\"red\">"
	    + "Notice that a system reboot might be forced for the disable of Memory PFA Support "
	    + "to take effect on target system if Memory PFA service is selected."
	    + "</font>";

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<ServiceDetailBean> aCmdContext) {
	// The panel receives this copy, not the context's own collection.
	List<ServiceDetailBean> serviceList = new ArrayList<>(aCmdContext.get());

	Dialog dialog = aCmdContext.getDialog();
	ILayoutPage layout = aCmdContext.getLayout();

	// An empty selection ends here with an alert, so no dialog is opened and nothing is deleted.
	if (serviceList.size() <= 0) {
	    String s = new StringResourceModel("message.select.service").setDefaultValue("Please select one service")
		    .getString();
	    aTarget.appendJavaScript("alert('" + s + "')");
	    return;
	}

	ConcurrentExecResultPanel<ServiceDetailBean> webCmdContent = new ConcurrentExecResultPanel<ServiceDetailBean>(
		dialog.getContentId(), layout, dialog, serviceList, Arrays.asList("Id", "service", "host")) {

	    private static final long serialVersionUID = 1L;

	    @Override
	    protected IPluginState processObj(ServiceDetailBean obj) {
		try {

		    // logging
		    String sessionId = ((getSession() != null) ? getSession().getId() : "");
		    String dumpSelArg = StringUtil.apendStrings("Delete serviceBean [ ServiceName: ", obj.getService(), " ,ServiceObjectId: ", obj.getId(), " ]");
		    ActionLogUtil.logAction(sessionId, dumpSelArg);

		    // The bean id is narrowed to int for the DAO delete call.
		    aCmdContext.getDaoFactory().getDaoObject(IServiceConfigDao.class).delete((int) obj.getId());

		    return new PluginStateImpl(ExitCodeEnum.OK, "Delete service '" + obj.getService() + "' successfully.");
		} catch (Exception e) {
		    return new PluginStateImpl(ExitCodeEnum.CRITICAL, Errors.getMessage(e));
		}

	    }
	};
	webCmdContent.setMasterTitle(new StringResourceModel("AbstractCmdPanel.webcommand.title.master.deleteService")
		.setDefaultValue(MASTER_TITLE_DEFAULT_VALUE).getString());

	dialog.setTitle(new StringResourceModel("AbstractCmdPanel.cmd.deleteService").setDefaultValue("Delete Service")
		.getString());
	dialog.setWidth(580);
	dialog.setAutoHeight(true);
	dialog.setDialogClass("");
	dialog.setShowCloseButton(false);
	dialog.setResizable(false);

	// Content is set before open so the dialog shows the result panel on first display.
	dialog.setContent(webCmdContent);
	dialog.open(aTarget);

    }

}
