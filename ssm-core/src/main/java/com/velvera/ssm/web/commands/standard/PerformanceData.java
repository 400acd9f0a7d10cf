/*
 * Opens a performance data window for each selected service that has performance data, and
 * collects a notice for the services that do not. Each service's full record is loaded by id, and
 * a missing record stops the whole run with a refresh notice. A window gets the instance id, the
 * host name and a service object id looked up by host object id and service name. isShowConfirm
 * and getConfirmMessage let the menu ask first when more than Consts.windowSize windows would
 * open.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.reports.performance.PerfDataPage;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.Consts;
import com.velvera.ssm.web.commands.ICmdContext;
import com.velvera.ssm.web.commands.OpenWindow;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;

public class PerformanceData implements CmdMenu.IContextExecuter<ServiceDetailBean> {
	private static final long serialVersionUID = 1L;


	private static final String CMD_GROUP = "Service Admin";
	private static final String CMD_NAME = "Performance Data";

	public PerformanceData() {
		super();
	}

	@Override
	public void execute(AjaxRequestTarget aTarget,
			ICmdContext<ServiceDetailBean> aCmdContext) {
		ILayoutPage layout = aCmdContext.getLayout();
		IServiceDao serviceDao = aCmdContext.getDaoFactory().getDaoObject(IServiceDao.class);
		// Collects one HTML line per service without performance data, so that a single dialog
		// after the loop reports all of them.
		StringBuffer msg = new StringBuffer();
		for (ServiceDetailBean service : aCmdContext.get()) {
			ServiceBean bean = serviceDao.getService((int)service.getId());
			// Returning here skips the rest of the selection and drops any text already in msg.
			// Windows opened for earlier services stay open.
			if(bean == null){
				String  message = "The service may not exist. Please refresh this page.";
				layout.openDumpMessage(message, aTarget);
				return;
			}
			// Only a containPerfData value of exactly 1 counts as having data; any other value
			// goes to the else branch.
			if (bean != null && bean.getContainPerfData()==1) {
				PageParameters param = new PageParameters();
				param.add("instanceId", service.getInstanceId());
				param.add("host", service.getHost());
				int servObjId = serviceDao.getServiceObjectId(service.getHostObjectId(), service.getService());
				param.add("servObjId",servObjId);
				OpenWindow.create(PerfDataPage.class).queryStringParam(param).open(aTarget);
			} else {
				msg.append("The Service '").append(service.getService()).append("' ");
				msg.append("with Host '").append(service.getHost()).append("' ");
				msg.append(" has no 'Performance Data'.<br>");
			}
		}
		if (msg.length() > 0) {
			layout.openDumpMessage(msg.toString(), aTarget);
		}
	}

	@Override
	public boolean isShowConfirm(ICmdContext<ServiceDetailBean> aCmdContext) {
		// True only when the count exceeds windowSize, so selecting exactly windowSize services
		// runs without asking.
		return aCmdContext.get().size() > Consts.windowSize;
	}

	@Override
	public String getConfirmMessage() {
		String groupName = new StringResourceModel("AbstractCmdPanel.cmdGroup.serviceAdmin").setDefaultValue(CMD_GROUP).getString();
		String commandName = new StringResourceModel("AbstractCmdPanel.cmd.prefData").setDefaultValue(CMD_NAME).getString();
		// The resource text gets windowSize and the localized group and command names. The default
		// text uses the fixed English names, and %n gives the platform line separator.
		String message = new StringResourceModel("AbstractCmdPanel.cmd.windowsize")
					.setParameters(Consts.windowSize,groupName,commandName)
					.setDefaultValue(String.format("You have selected more than %d hosts to execute the command of \\\"%s - %s\\\". This will open many browser windows.%nAre you sure to continue?", Consts.windowSize,CMD_GROUP,CMD_NAME))
					.getString();
		return StringUtil.escapeJS(message);
	}
}
